/*
 * Holds one file's length, name, absolute path and last-modified value, which are set once at
 * construction and only read afterwards. Instances are built through the Lombok-generated builder,
 * which calls the package-private constructor. No setters exist.
 */
package com.amazon.aws.awsie.snowballclient.utility;

import java.beans.ConstructorProperties;

import lombok.Builder;

@Builder
public class FileInfo {
    private long fileLength;
    private String fileName;
    private String absolutePath;
    private long lastModifiedDate;

    @ConstructorProperties({"fileLength","fileName","absolutePath","lastModifiedDate"})
    FileInfo(long fileLength, String fileName, String absolutePath, long lastModifiedDate) {
        this.fileLength = fileLength;
        this.fileName = fileName;
        this.absolutePath = absolutePath;
        this.lastModifiedDate = lastModifiedDate;
    }

    public long getFileLength(){
        return this.fileLength;
    }

    public String getFileName(){
        return this.fileName;
    }

    public String getAbsolutePath(){
        return this.absolutePath;
    }

    public long getLastModifiedDate(){
        return this.lastModifiedDate;
    }

}
