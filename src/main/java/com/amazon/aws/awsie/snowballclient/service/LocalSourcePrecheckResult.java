/*
 * Collects the outcome of a source pre-check: totals, free space, normalized source paths and the
 * failing files grouped by error type. Validators fill it incrementally through the chaining add
 * methods.
 */
package com.amazon.aws.awsie.snowballclient.service;

import com.amazon.aws.awsie.snowballclient.exception.ErrorType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class LocalSourcePrecheckResult {

    private Long totalSize;

    private Long totalFileCounts;

    private Long freeSpaceOnSnowball;

    private Map<ErrorType, List<File>> errorMap;

    private List<String> normalizedSourcePaths;

    public LocalSourcePrecheckResult() {
        this.errorMap = new HashMap<>();
        this.normalizedSourcePaths = new ArrayList<>();
    }

    /**
     * Replaces any list already stored under the type; a null list is stored as is and marks the
     * error without files.
     */
    public LocalSourcePrecheckResult add(final ErrorType type, final List<File> errorSrc) {
        this.errorMap.put(type, errorSrc);
        return this;
    }

    /**
     * Appends to the type's list, creating it on the first error of that type, so duplicates are
     * kept.
     */
    public LocalSourcePrecheckResult add(final ErrorType type, final File errorSrc) {
        List<File> errorFiles = errorMap.get(type);
        if (errorFiles == null) {
            errorFiles = new ArrayList<>();
            errorMap.put(type, errorFiles);
        }
        errorFiles.add(errorSrc);
        return this;
    }

    public LocalSourcePrecheckResult addNormalizedPath(final String path) {
        this.normalizedSourcePaths.add(path);
        return this;
    }

}
