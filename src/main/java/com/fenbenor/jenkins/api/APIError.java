/*
 * Unchecked REST error that carries an HTTP status code and a message. The parent's message is
 * "code: message", but getMessage returns only the bare message. Equality and hash use both
 * fields, so two errors with the same status and text compare equal.
 */
package com.fenbenor.jenkins.api;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.web.client.RestClientException;

public class APIError extends RestClientException {

    private int httpStatusCode;

    private String message;

    public APIError(int httpStatusCode, String message) {
        super(httpStatusCode + ": " + message);

        this.httpStatusCode = httpStatusCode;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    @Override
    public boolean equals(Object object) {

        if (object instanceof APIError) {
            APIError other = (APIError) object;

            return new EqualsBuilder()
                    .append(this.message, other.message)
                    .append(this.httpStatusCode, other.httpStatusCode)
                    .isEquals();
        }

        // Any object that is not an APIError falls back to Throwable's identity equality.
        return super.equals(object);
    }

    @Override
    public int hashCode() {

        return new HashCodeBuilder()
                .append(this.httpStatusCode)
                .append(this.message)
                .toHashCode();
    }
}
