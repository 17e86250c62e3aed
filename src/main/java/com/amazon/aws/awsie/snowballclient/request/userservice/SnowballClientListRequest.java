/*
 * Carries the inputs of a list operation: the source paths, the manifest, the client and a message
 * displayer. A Lombok builder fills them, and generated getters read them back.
 */
package com.amazon.aws.awsie.snowballclient.request.userservice;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowballclient.logging.MessageDisplayer;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

import java.util.List;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
public class SnowballClientListRequest {
    private List<String> sources; // Sources to list
    private FrostyManifest manifest; // Import/Export Manifest Object
    private SnowballClientNetty client; // SnowballClient Object
    private MessageDisplayer messageDisplayer;
}
