package com.sap.sld.api.std.gen.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class represents a set of text lines as a list of strings with
 * specific methods for adding lines or word-wrapping text.
 */
public final class Lines {
  
  /**
   * The new line string constant.
   */
  public static final String C_NewLine = "\r\n";
  
  /*
   * The indent of a sub-text, which has to be added before each line.
   */
  private static final String C_Indent = "  ";
  
  /*
   * The standard number of wrapping characters to be used.
   */
  private static final int C_WrapCharacters = 80;
  
  /*
   * The list of lines.
   */
  private List<String> lines = new ArrayList<String>();
  
  /**
   * Returns an iterator over the lines.
   */
  public Iterator<String> iterator() {
    // The iterator runs over the live list. Null entries stand for blank lines.
    return(lines.iterator());
  }
  
  /**
   * Creates an empty instance of Lines.
   */
  public Lines() {
  }
  
  /**
   * Creates an instance of Lines with a specific line of text.
   * @param line           the line to use
   */
  public Lines(String line) {
    this();
    lines.add(line);
  }
  
  /**
   * Returns true if the list of lines contains no elements.
   */
  public boolean isEmpty() {
    return(lines.isEmpty());
  }
  
  /**
   * Adds an empty line to the list of lines.
   */
  public void appendLine() {
    // Null is the blank-line marker. toCharArray writes only the line break for it, and
    // appendLines copies it without indent, so blank lines never get trailing spaces.
    lines.add(null);
  }
  
  /**
   * Adds a specified line to the list of lines.
   * @param line           the line to add
   */
  public void appendLine(String line) {
    appendLine(0, line);
  }

  /**
   * Adds a specified line, having space for an indent, to the list of lines.
   * @param indent         the number of indents to add before the text
   * @param line           the line to add
   */
  public void appendLine(int indent, String line) {
    // Each indent level adds two spaces, so level 2 gives four spaces. Unlike appendLine(), a null
    // line here is appended as the text "null".
    StringBuffer newLine = new StringBuffer();
    for (int i = 0; i < indent; i++) {
      newLine.append(C_Indent);
    }
    newLine.append(line);
    lines.add(newLine.toString());
  }
  
  /**
   * Adds all lines of the specified text to the list of lines.
   * @param subText        the text to add
   */
  public void appendLines(Lines subText) {
    appendLines(0, subText);
  }

  /**
   * Adds all lines of the specified text to the list of lines with increased
   * indent.
   * @param indent         the number of indent before adding the sub-text
   * @param subText        the text to add
   */
  public void appendLines(int indent, Lines subText) {
    if (subText == null) {
      return;
    }
    
    Iterator<String> iterator = subText.iterator();
    while (iterator.hasNext()) {
      String line = iterator.next();
      if (line != null) {
        StringBuffer newLine = new StringBuffer();
        for (int i = 0; i < indent; i++) {
          newLine.append(C_Indent);
        }
        newLine.append(line);
        // appendLine adds no further indent. Indents from nested calls add up: a method body at
        // level 1 inside a class at level 1 ends up four spaces deep.
        appendLine(newLine.toString());
      } else {
        appendLine();
      }
    }
  }
  
  /**
   * Adds the specified text by splitting it automatically into lines. A line
   * may have no more than given number of characters.
   * @param text           the text to add
   */
  public void appendText(String text) {
    appendText(text, C_WrapCharacters);
  }
  
  /**
   * Adds the specified text by splitting it automatically into lines. A line
   * may have no more than given number of characters.
   * @param text           the text to add
   * @param maxCharacters  the maximal number of character for a line
   */
  public void appendText(String text, int maxCharacters) {
    // Null text is ignored. Text that is empty or only whitespace yields no tokens and adds no
    // lines.
    if (text == null) {
      return;
    }
    // The default delimiters are whitespace, including line breaks. Existing line breaks and runs
    // of spaces therefore collapse into single spaces.
    StringTokenizer st = new StringTokenizer(text);
    StringBuffer line = new StringBuffer();
    String word;
    while (st.hasMoreTokens()) {
      word = st.nextToken();
      // A word longer than maxCharacters still goes on a line by itself, so that line exceeds the
      // limit.
      if (line.length() == 0) {
        // this is the first word in this line - append it anyway
        line.append(word);
      } else if (line.length() + 1 + word.length() > maxCharacters) {
        // the probable value of the string in this line is 1 + word.length()
        // longer than the maximal number of possible characters - append the
        // line and create a new one
        appendLine(line.toString());
        line = new StringBuffer(word);
      } else {
        // there is enough room in this line: append the word
        line.append(" ");
        line.append(word);
      }
    }
    // append the last line if any
    if (line.length() > 0) {
      appendLine(line.toString());
    }
  }
  
  /**
   * Returns a char array representation of the lines.
   */
  public char[] toCharArray() {
    // Every line, including the last, ends with C_NewLine. An empty Lines gives an empty array.
    StringBuffer sb = new StringBuffer();
    String line;
    for (int i = 0; i < lines.size(); i++) {
      line = lines.get(i);
      if (line != null) {
        sb.append(line);
      }
      sb.append(C_NewLine);
    }
    return(sb.toString().toCharArray());
  }
}
