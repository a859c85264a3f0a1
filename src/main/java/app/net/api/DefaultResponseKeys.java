/*
 * Supplies message, success and result as the default JSON field names for
 * JsonResponseCallback.ResponseKeys.
 */
package app.net.api;

@Deprecated
public class DefaultResponseKeys implements JsonResponseCallback.ResponseKeys {

    @Override
    public String getMessageKey() {
        return "message";
    }

    @Override
    public String getSuccessKey() {
        return "success";
    }

    @Override
    public String getResultKey() {
        return "result";
    }
}
