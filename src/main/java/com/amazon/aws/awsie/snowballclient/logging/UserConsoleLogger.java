package com.amazon.aws.awsie.snowballclient.logging;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Binding annotation of the user console logger
 */
@Retention(RetentionPolicy.RUNTIME)
@BindingAnnotation
public @interface UserConsoleLogger {

}
