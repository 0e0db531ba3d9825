/*
 * Text helpers for visualisation scripts: renaming a word wherever it stands as a whole token, and
 * listing the name column of a .mem file.
 */
package org.renvimex.editor.visu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.renvimex.datamodule.data;

public class visulib
{
  public static String replaceAllWords(String text, String word, String replace)
  {
    StringBuilder sb = new StringBuilder(text.length());
    // Delimiters are returned as tokens and copied back unchanged. Quotes are not delimiters, so
    // "'x'" is one token and is never replaced when word is "x".
    StringTokenizer st = new StringTokenizer(text,"=;&|+-*/(),. \n\t",true);
    while(st.hasMoreTokens() == true)
    {
      String token = st.nextToken();
      if(token.equals(word))sb.append(replace);
      else sb.append(token);
    }
    
    String tmp = sb.toString();
    return tmp;
  }
  
  /**
   * This uses the same parsing as readMemFile in LayoutsModifyJS: it returns the second field of
   * every line with at least two ";" fields, unprefixed. It returns an empty list for a missing
   * file.
   */
  public static ArrayList<String> getMem(String filename)
  {
    ArrayList<String> memNames = new ArrayList<>();

    try
    {
      File file = new File(filename);

      if(file.exists() == false)return memNames;
      
      BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filename)),"UTF-8"));
      
      String line = null;
      
      while ((line = br.readLine()) != null) {
        String[] item = line.split(";");
        if (item.length > 1) {
          memNames.add(item[1]);
        }
      }

      br.close();
    }
    catch (Exception e)
    {
      data.printStackTrace(e);
    }

    return memNames;
  }
}
