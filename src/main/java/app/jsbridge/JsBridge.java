/*
 * Appends () to a JS method name lacking a closing parenthesis: init becomes init().
 */
package app.jsbridge;

public class JsBridge {

  public String handleJsFunc(String methodName) {
    if (!methodName.endsWith(")")) {
      methodName += "()";
    }
    return methodName;
  }

  public Object getClass(Object idx) {
    return null;
  }
}
