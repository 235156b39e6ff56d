// Stand-in for the IdoHttpUtil library's OnHttpResListener: the answer callbacks HttpSender makes
// on the main looper.
package com.ido.IdoHttpUtil;

public interface OnHttpResListener {
    /** returnCode "1000": data is resultInfo (text, or JSON for an object/array), body the whole answer. */
    void doSuccess(String data, String body, String reason, String returnCode);

    /** Any other returnCode, same arguments as doSuccess. */
    void doFailure(String data, String body, String reason, String returnCode);

    /** The server could not be reached or did not answer 200. */
    void serveError(String message, String name);

    /** The answer was not a result envelope. */
    void localError(String message, String name);
}
