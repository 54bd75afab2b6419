/*
 * STAND-IN for the kjc Java compiler (at.dms.kjc.Main), which no package registry serves.
 * It is not kjc: it hands the source file to the JDK's own compiler (javax.tools) and offers only
 * what talteria.Compiler calls.
 */
package at.dms.kjc;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class Main {

  /**
   * Compiles the source files in args against the running program's class path. "-d<dir>" is
   * the output folder; other flags are ignored. Each error goes to errors as
   * "<file>:<line>: error: <message>". Returns true when the classes compiled.
   */
  public boolean run(String workingDirectory, PrintWriter errors, String[] args) {
    List<String> options = new ArrayList<String>();
    List<String> files = new ArrayList<String>();
    for (String arg : args) {
      if (arg.startsWith("-d")) {
        options.add("-d");
        options.add(arg.substring(2));
      } else if (!arg.startsWith("-")) {
        files.add(arg);
      }
    }
    options.add("-classpath");
    options.add(System.getProperty("java.class.path"));
    options.add("-nowarn");

    JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
    DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
    StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, null);
    boolean compiled = compiler.getTask(null, fileManager, diagnostics, options, null,
        fileManager.getJavaFileObjectsFromStrings(files)).call();
    for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
      if (d.getKind() == Diagnostic.Kind.ERROR)
        errors.println((d.getSource() == null ? "" : d.getSource().getName()) + ":"
            + d.getLineNumber() + ": error: " + d.getMessage(Locale.ROOT));
    }
    errors.flush();
    return compiled;
  }
}
