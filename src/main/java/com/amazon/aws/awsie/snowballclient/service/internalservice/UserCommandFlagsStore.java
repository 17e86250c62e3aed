/*
 * Holds the main and upload flag stores; Guice builds it empty, and both fields stay null until
 * their Lombok setters are called.
 */
package com.amazon.aws.awsie.snowballclient.service.internalservice;

import com.amazon.aws.awsie.snowballclient.service.uploadservice.UploadCmdFlagsStore;
import com.google.inject.Inject;
import lombok.Getter;
import lombok.Setter;

/*
 * Data store to keep track of user commands
 */
public class UserCommandFlagsStore
{
    @Setter @Getter private MainCmdFlagsStore mainCmdFlagsStore;
    @Setter @Getter private UploadCmdFlagsStore uploadFlagsStore;

    @Inject
    public UserCommandFlagsStore() {}

}
