package talteria;

import javax.lang.model.SourceVersion;

/**
 * Naming rules for the names that end up in generated Java code.
 */
public class JNaming {

  public static boolean isValidJavaIdentifier(String name) {
    return SourceVersion.isIdentifier(name) && !SourceVersion.isKeyword(name);
  }
}
