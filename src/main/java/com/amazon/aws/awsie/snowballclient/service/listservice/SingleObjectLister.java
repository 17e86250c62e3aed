/*
 * Turns each object record delivered by an SDK listing into one printed line, converting its ARN
 * into a readable URI first.
 */
package com.amazon.aws.awsie.snowballclient.service.listservice;

import com.amazon.aws.awsie.snowballclient.logging.MessageDisplayer;
import com.amazon.aws.awsie.snowballsdk.SnowballObjectInfo;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.function.Consumer;

public class SingleObjectLister implements Consumer<SnowballObjectInfo> {
    private MessageDisplayer messageDisplayer;

    @Inject
    public SingleObjectLister(@Assisted MessageDisplayer messageDisplayer) {
        this.messageDisplayer = messageDisplayer;
    }

    @Override
    public void accept(SnowballObjectInfo snowballObjectInfo) {
        String path = snowballObjectInfo.getArn();

        if ( path.startsWith("arn:aws:s3:::")) {
            path = path.replace("arn:aws:s3:::", "s3://");
        } else if ( path.startsWith("arn:aws:glacier:")) {
            path = "glacier://" + path.substring(path.indexOf("/")+1);
        }

        this.messageDisplayer.displaySingleLineListResult(snowballObjectInfo.isFolder(),
                snowballObjectInfo.getFileSize(),
                path);
    }
}
