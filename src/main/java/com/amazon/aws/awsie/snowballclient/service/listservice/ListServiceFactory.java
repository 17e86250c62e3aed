/*
 * Guice assisted-injection factory whose arguments fill the @Assisted constructor parameters of
 * ListService and SingleObjectLister.
 */
package com.amazon.aws.awsie.snowballclient.service.listservice;

import com.amazon.aws.awsie.snowballclient.logging.MessageDisplayer;
import com.amazon.aws.awsie.snowballclient.request.userservice.SnowballClientListRequest;

public interface ListServiceFactory {
    SingleObjectLister createSingleObjectLister(MessageDisplayer messageDisplayer);
    ListService createListService(SnowballClientListRequest req);
}
