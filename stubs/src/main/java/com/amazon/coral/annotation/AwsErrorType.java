// Stand-in for the internal RPC framework's model enum of this name (no registry serves it).
package com.amazon.coral.annotation;

public enum AwsErrorType {
    Sender, Receiver
}
