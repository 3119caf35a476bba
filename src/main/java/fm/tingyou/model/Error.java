/*
 * Holds the message field of an error JSON body.
 */
package fm.tingyou.model;

/**
 * The server's error body.
 */
public class Error {
    private String errMsg;

    public String getErrMsg() {
        return errMsg;
    }
}
