/*
 * Test base that writes files into a temporary folder, compiles Java sources there and runs the
 * command-line entry point on a template. A '|' in the text marks the caret, which becomes a
 * file:line:column position.
 */
package com.intellij.freemarker;

import com.intellij.idea.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import javax.tools.*;
import org.junit.jupiter.api.io.*;

public abstract class FtlLauncherTestCase {
  @TempDir
  protected Path dir;

  /**
   * Creates missing parent folders first.
   */
  protected Path write(String file, String text) {
    try {
      Files.createDirectories(dir.resolve(file).getParent());
      return Files.writeString(dir.resolve(file), text);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  protected void compile(String... sources) {
    List<String> args = new ArrayList<>(List.of("-d", dir.resolve("classes").toString()));
    // Names each source after its class or enum, so "package com.x; public class User { ..."
    // becomes src/User.java.
    for (String source : sources) args.add(write("src/" + source.replaceAll(".* (class|enum) (\\w+) .*", "$2") + ".java", source).toString());
    ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0]));
  }

  protected String run(String file, String command, String text, String... args) {
    // The caret is the first '|'. When the first argument starts with "--", it and the next
    // argument are passed as options ahead of the folder.
    int caret = text.indexOf('|'), options = args.length > 0 && args[0].startsWith("--") ? 2 : 0;
    String before = text.substring(0, Math.max(caret, 0));
    // Every '|' is removed, not just the caret.
    write(file, text.replace("|", ""));
    try {
      List<String> all = new ArrayList<>(List.of("--cp", Files.createDirectories(dir.resolve("classes")).toString()));
      all.addAll(List.of(args).subList(0, options));
      all.addAll(List.of(dir.toString(), command, caret < 0 ? file : file + ":" + before.split("\n", -1).length + ":" + (before.length() - before.lastIndexOf('\n'))));
      all.addAll(List.of(args).subList(options, args.length));
      return Main.run(all.toArray(new String[0]));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  protected String complete(String text, String... args) {
    return run("a.ftl", "complete", text, args);
  }

  protected String resolve(String text, String... args) {
    return run("a.ftl", "resolve", text, args);
  }

  /**
   * Keeps the first tab-separated field of each output line.
   */
  protected static List<String> lookupStrings(String out) {
    return out.lines().map(line -> line.split("\t")[0]).toList();
  }
}
