/*
 * Checked exception that carries an optional error code, message and protobuf object, set through
 * with-methods that change and return this same instance so calls can be chained. The
 * message-taking constructors also store the text in a separate field.
 */
package com.amazon.aws.awsie.snowball.exceptions;

import com.amazon.aws.awsie.snowball.pb.Snowball;

public class SnowballServiceException extends Exception {

    private static final long serialVersionUID = -3324358534256073130L;

    /**
     * Stays null unless withErrorCode is called, since no constructor sets it.
     */
    private Snowball.ErrorCode ec;
    private String message;
    private Snowball.SBObject object;


    public Snowball.ErrorCode getErrorCode() {
        return this.ec;
    }

    public String getErrorMessage() {
        // The field is null after the no-argument or cause-only constructor; with a cause, the
        // Throwable message is then the cause's toString().
        if (this.message == null) {
            return super.getMessage();
        }
        return this.message;
    }

    public Snowball.SBObject getObject() {
        return this.object;
    }

    public SnowballServiceException withErrorCode(Snowball.ErrorCode ec) {
        this.ec = ec;
        return this;
    }

    @Deprecated
    public SnowballServiceException withErrorMessage(String errorMessage) {
        this.message = errorMessage;
        return this;
    }

    public SnowballServiceException withObject(Snowball.SBObject object) {
        this.object = object;
        return this;
    }

    public SnowballServiceException() {
        super();
    }

    public SnowballServiceException(String message) {
        super(message);
        this.message = message;
    }

    public SnowballServiceException(String message, Throwable cause) {
        super(message, cause);
        this.message = message;
    }

    public SnowballServiceException(Throwable cause) {
        super(cause);
    }

    public SnowballServiceException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.message = message;
    }

    @Override
    public String toString() {
        // Prints "null" for an error code that was never set.
        return super.toString() + "; ErrorCode: " + this.ec + "; ErrorMessage: " + getErrorMessage();
    }
}
