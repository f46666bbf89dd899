package com.google.googlejavaformat.java;

import com.google.common.collect.ImmutableMap;

import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jdt.internal.formatter.DefaultCodeFormatter;
import org.eclipse.jdt.internal.formatter.DefaultCodeFormatterOptions;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.text.edits.TextEdit;

/** Formats Javadoc text with the Eclipse formatter. */
public class EclipseJavadocFormatter {

  /**
   * Formats Javadoc.
   *
   * @param docComment The javadoc comment to format.
   * @param positionInColumns The start position of the comment, in columns
   * @return The updated javadoc comment after having been passed through the eclipse formatter with
   *     updated options set for google-java-format.
   */
  static String formatJavadoc(String docComment, int positionInColumns, JavaFormatterOptions options) {
    ImmutableMap.Builder<String, String> optionBuilder = ImmutableMap.builder();
    optionBuilder.put("org.eclipse.jdt.core.formatter.comment.format_javadoc_comments", "true");
    optionBuilder.put("org.eclipse.jdt.core.formatter.tabulation.char", "space");
    // Eclipse indents with this many spaces per level, matching the formatter's own indentation
    // setting.
    optionBuilder.put("org.eclipse.jdt.core.formatter.tabulation.size", Integer.toString(options.indentationMultiplier()));
    // The comment starts positionInColumns into the line, so its text gets only the remaining
    // width; at column 4 with a limit of 100, lines wrap at 96.
    optionBuilder.put(
        "org.eclipse.jdt.core.formatter.comment.line_length", Integer.toString(options.maxLineLength() - positionInColumns));
    // Code lines, as opposed to comment text, keep the full maximum line length.
    optionBuilder.put("org.eclipse.jdt.core.formatter.lineSplit", Integer.toString(options.maxLineLength()));
    optionBuilder.put("org.eclipse.jdt.core.formatter.comment.indent_parameter_description", "false");
    optionBuilder.put("org.eclipse.jdt.core.formatter.comment.insert_new_line_for_parameter", "do not insert");
    optionBuilder.put("org.eclipse.jdt.core.formatter.comment.clear_blank_lines_in_javadoc_comment", "false");
    optionBuilder.put("org.eclipse.jdt.core.formatter.join_lines_in_comments", "true");
    optionBuilder.put("org.eclipse.jdt.core.formatter.join_wrapped_lines", "true");
  
    // Tags at the root may be indented or not depending on the formatting preference.
    optionBuilder.put("org.eclipse.jdt.core.formatter.comment.indent_root_tags", "false");

    // Code inside the Javadoc is left untouched, only the prose is reflowed.
    optionBuilder.put("org.eclipse.jdt.core.formatter.comment.format_source_code", "false");

    // Compliance, source and target are kept equal so the Eclipse parser accepts 1.8 syntax in the
    // comment.
    optionBuilder.put("org.eclipse.jdt.core.compiler.compliance", "1.8");
    optionBuilder.put("org.eclipse.jdt.core.compiler.source", "1.8");
    optionBuilder.put("org.eclipse.jdt.core.compiler.codegen.targetPlatform", "1.8");

    DefaultCodeFormatter codeFormatter =
        new DefaultCodeFormatter(new DefaultCodeFormatterOptions(optionBuilder.build()));
    final TextEdit format =
        codeFormatter.format(CodeFormatter.K_JAVA_DOC, docComment, 0, docComment.length(), 0, null);
    // A null edit means Eclipse could not format the input, which is reported as an exception
    // instead of returning the text unchanged.
    if (format == null) {
      throw new RuntimeException("error formatting javadoc");
    }
    Document d = new Document(docComment);
    try {
      // The edit's offsets refer to the original string, so it is applied to a Document built from
      // that same text.
      format.apply(d);
    } catch (BadLocationException e) {
      throw new RuntimeException("error formatting javadoc", e);
    }
    String result = d.get();

    return result;
  }
}
