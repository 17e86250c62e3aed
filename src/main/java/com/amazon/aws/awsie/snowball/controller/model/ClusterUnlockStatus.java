/*
 * Reports how far a cluster unlock has progressed as a stage paired with that stage's status;
 * setters return this for chaining.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import lombok.experimental.Accessors;

@Accessors(chain = true)
public class ClusterUnlockStatus {
    /**
     * Declaration order fixes ordinal() and compareTo, so reordering these constants changes any
     * comparison made on them.
     */
    public static enum Stage {
        NTP,
        METADATA,
        DATA,
        UP,
    }
    public static enum StageStatus {
        STARTING,
        FAILED,
        SUCCESS,
    }
    private Stage stage;
    private StageStatus stageStatus;

    public Stage getStage() {
        return stage;
    }

    public ClusterUnlockStatus setStage(Stage stage) {
        this.stage = stage;
        return this;
    }

    public StageStatus getStageStatus() {
        return stageStatus;
    }

    public ClusterUnlockStatus setStageStatus(StageStatus stageStatus) {
        this.stageStatus = stageStatus;
        return this;
    }
}
