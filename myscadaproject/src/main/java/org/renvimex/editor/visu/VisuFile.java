/*
 * Prepares a project for a device and handles the files that move to and from it. makeVizuFile
 * copies each view and stores a gzip-packed copy as .svggz. Through addViewTrq and getUsedTags it
 * turns the tags of the view's animations into request strings "connID'refresh'tag~n;..." appended
 * to a shared trq list. The getTrqList* methods fill the same kind of list from views, trends,
 * datalogs and script variables, and findTagsMem gives the editor a per-view tag table. The zip,
 * gzip and text helpers print failures through data.printStackTrace and return instead of
 * throwing, so callers never see an error.
 */
package org.renvimex.editor.visu;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.renvimex.datamodule.CaseInsensitiveMap;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.RenvimexJS;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.w3c.dom.svg.SVGDocument;

/**
 * Builds the device form of a project (views, trq lists, tag lists) and the file helpers the
 * download, upload and import use.
 */
public class VisuFile
{

  /**
   * Writes text to path in UTF-8, creating missing parent folders.
   */
  public static void saveText(String path, String text)
  {
    BufferedWriter writer = null;
    try {
      File f = new File(path);
      // getParentFile is null for a bare file name, which is then written in the working folder.
      if (f.getParentFile() != null) f.getParentFile().mkdirs();
      // The explicit UTF-8 keeps the output the same whatever the platform's default encoding; an
      // existing file is overwritten.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
      writer.write(text);
      writer.flush();
    } catch (Exception e) {
      data.printStackTrace(e);
    } finally {
      // Closing in finally releases the file even when the write failed; a failing close is
      // ignored.
      try { if (writer != null) writer.close(); } catch (Exception e) {}
    }
  }

  /**
   * Unpacks the zip file into dir (created if missing), keeping the folders stored in the zip.
   */
  public static void dirFromZip(String zip, String dir)
  {
    ZipInputStream in = null;
    try {
      in = new ZipInputStream(new FileInputStream(zip));
      ZipEntry entry;
      while ((entry = in.getNextEntry()) != null) {
        File out = new File(dir, entry.getName());
        // Entries whose canonical path is not inside dir, such as a name starting with "../", are
        // skipped, so nothing is written outside dir. The added File.separator stops a sibling
        // such as "/a/outX" from matching dir "/a/out".
        if (!out.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator)) continue;
        // A folder entry only creates the folder. Zips that list no folder entries still work,
        // because each file's parent is created below.
        if (entry.isDirectory()) {
          out.mkdirs();
          continue;
        }
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        // Reading the ZipInputStream stops at the end of the current entry, so the next
        // getNextEntry starts on the following one. os is closed for each entry while in stays
        // open.
        OutputStream os = new FileOutputStream(out);
        try {
          copy(in, os);
        } finally {
          os.close();
        }
      }
    } catch (Exception e) {
      // A broken or missing zip stops the unpacking at that point, and files already written stay.
      data.printStackTrace(e);
    } finally {
      try { if (in != null) in.close(); } catch (Exception e) {}
    }
  }

  /**
   * Same as the four-argument form, with subfolders included.
   */
  public static void dirToZip(String dir, String zip, HashMap exclude)
  {
    dirToZip(dir, zip, true, exclude);
  }

  /**
   * Zips the files of dir into zip with paths relative to dir; subDirs also takes the subfolders.
   * Names found in exclude (as written or lower-cased) are left out, so the zip can lie in dir.
   */
  public static void dirToZip(String dir, String zip, boolean subDirs, HashMap exclude)
  {
    ZipOutputStream out = null;
    try {
      File z = new File(zip);
      if (z.getParentFile() != null) z.getParentFile().mkdirs();
      out = new ZipOutputStream(new FileOutputStream(z));
      addToZip(out, new File(dir), "", subDirs, exclude);
    } catch (Exception e) {
      data.printStackTrace(e);
    } finally {
      // Closing the ZipOutputStream writes the zip's central directory; without the close the zip
      // could not be read.
      try { if (out != null) out.close(); } catch (Exception e) {}
    }
  }

  /**
   * Walks dir depth first. prefix is the path inside the zip and always uses "/", e.g. file b.txt
   * in folder a gives "a/b.txt".
   */
  private static void addToZip(ZipOutputStream out, File dir, String prefix, boolean subDirs, HashMap exclude) throws Exception
  {
    File[] files = dir.listFiles();
    // listFiles gives null when dir is not a folder or cannot be read, so such a dir adds nothing.
    if (files == null) return;
    for (File f : files) {
      String name = f.getName();
      // Exclusion checks the bare name at every depth, so a name in exclude is also skipped inside
      // every subfolder.
      if (exclude != null && (exclude.containsKey(name) || exclude.containsKey(name.toLowerCase()))) continue;
      if (f.isDirectory()) {
        if (subDirs) {
          // An empty entry ending in "/" records the folder, so empty folders survive unpacking.
          out.putNextEntry(new ZipEntry(prefix + name + "/"));
          out.closeEntry();
          addToZip(out, f, prefix + name + "/", subDirs, exclude);
        }
        // Without subDirs, folders are skipped entirely and only the top-level files are zipped.
        continue;
      }
      out.putNextEntry(new ZipEntry(prefix + name));
      InputStream in = new FileInputStream(f);
      try {
        copy(in, out);
      } finally {
        in.close();
      }
      out.closeEntry();
    }
  }

  /**
   * Unpacks the gzip file src into dst.
   */
  public static void fileFromGzip(String src, String dst)
  {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new GZIPInputStream(new FileInputStream(src));
      // The GZIPInputStream constructor reads the header first, so a src that is not gzip fails
      // before dst is created.
      out = new FileOutputStream(dst);
      copy(in, out);
    } catch (Exception e) {
      data.printStackTrace(e);
    } finally {
      // Each stream is closed in its own try, so a failing close of one still closes the other.
      try { if (in != null) in.close(); } catch (Exception e) {}
      try { if (out != null) out.close(); } catch (Exception e) {}
    }
  }

  /**
   * Copies to the end of the stream in 8 KB chunks. Neither stream is closed here, which lets the
   * zip methods go on with further entries.
   */
  private static void copy(InputStream in, OutputStream out) throws java.io.IOException
  {
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
  }

  /**
   * Records where an equation is used: equations maps the equation to its places joined by ";".
   */
  public static void addName2equation(HashMap<String, String> equations, String equation, String name)
  {
    // A null map means the caller does not collect equations.
    if (equations == null) return;
    String old = equations.get(equation);
    // A missing or empty entry starts the list; otherwise the name is appended, e.g. "a" plus "b"
    // gives "a;b". Duplicates are not removed.
    equations.put(equation, (old == null || old.isEmpty()) ? name : old + ";" + name);
  }

  /**
   * Gives "tag@alias" the device form: the alias is replaced by the first field of its pripojeni
   * value "alias;prefix" and the tag gets the prefix, as the trq lists name tags.
   */
  public static String addPrefix2Tag(String tag, HashMap<String, String> pripojeni)
  {
    String[] line = tag.split("@");
    // A tag without exactly one "@" (no connection, or more than one) is returned unchanged.
    if (line.length != 2) return tag;
    String alias = line[1];
    String prefix = "";
    // An alias not in pripojeni keeps its name and gets no prefix. With "PLC1" mapped to
    // "CARD2;x_", the tag "temp@PLC1" becomes "x_temp@CARD2".
    String tmp = pripojeni.get(alias);
    if (tmp != null) {
      // The limit of 2 keeps any further ";" inside the prefix.
      String[] parts = tmp.split(";", 2);
      if (parts.length > 0) alias = parts[0];
      if (parts.length > 1) prefix = parts[1];
    }
    return prefix + line[0] + "@" + alias;
  }

  /**
   * The tags a view uses: those in the animations of its elements (inkscape:label JSON) and those
   * its memory variables (the .svg.mem lines "type;name;tag;connection;init value") are bound to.
   * One row per tag, connection, alias and kind: {tag, connection, "\"id1\",\"id2\"" (element
   * ids or variable names), kind prefix ("view: ", "viewEff: ", "viewMem: ", or the viewLayout
   * forms), alias}. A tag without "@connection" takes the view's connection and is noted in
   * tagConnections; equations get the place of each equation; lines lists every row as
   * "tag;connection;ids\n".
   */
  public static Object[][] findTagsMem(Project project, SVGDocument doc, ArrayList<String> lines, String connection, String memFile, boolean b, HashMap<String, Integer> tagConnections, HashMap<String, String> equations, String objIDs, boolean layout, HashMap<String, String> findTagsInFile)
  {
    // layout changes only the kind prefix, so layout rows never merge with view rows of the same
    // tag.
    String pre = layout ? "viewLayout" : "view";
    // The LinkedHashMap keeps rows in the order their tags are first met: elements in document
    // order, then memory lines.
    java.util.LinkedHashMap<String, Object[]> rows = new java.util.LinkedHashMap<String, Object[]>();
    if (doc != null) {
      org.w3c.dom.NodeList all = doc.getElementsByTagName("*");
      for (int i = 0; i < all.getLength(); i++) {
        org.w3c.dom.Element e = (org.w3c.dom.Element) all.item(i);
        String label = e.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
        // getAttributeNS gives "" for a missing label, and that is skipped like any label that is
        // not brace-wrapped.
        if (!label.startsWith("{") || !label.endsWith("}")) continue;
        try {
          // Wrapping the label in brackets lets it hold several comma-separated objects, each
          // parsed as one element of an array.
          for (com.google.gson.JsonElement o : com.google.gson.JsonParser.parseString("[" + label + "]").getAsJsonArray()) {
            // Objects whose attr is "effectlist" count as effects ("…Eff: "); all other objects
            // count as plain view tags.
            String attr = o.isJsonObject() && o.getAsJsonObject().has("attr") ? o.getAsJsonObject().get("attr").getAsString() : "";
            addLabelTags(o, rows, (attr.equals("effectlist") ? pre + "Eff: " : pre + ": "), e.getAttribute("id"), connection, tagConnections, equations, objIDs);
          }
        } catch (Exception ex) {
          // a label that is not animation JSON holds no tags
        }
      }
    }
    if (memFile != null && new File(memFile).exists()) {
      try {
        for (String line : java.nio.file.Files.readAllLines(new File(memFile).toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
          // The -1 limit keeps empty trailing fields, so a line ending in ";" has an empty
          // connection field and falls back to the view's connection.
          String[] item = line.split(";", -1);
          if (item.length > 2 && !item[2].trim().isEmpty()) {
            String con = item.length > 3 && !item[3].trim().isEmpty() ? item[3].trim() : connection;
            // Memory variables are identified by their name (item[1]) instead of an element id,
            // and they carry no alias.
            addTag(rows, item[2].trim(), "", pre + "Mem: ", item[1].trim(), con, tagConnections, equations, objIDs);
          }
        }
      } catch (Exception ex) {
        data.printStackTrace(ex);
      }
    }
    Object[][] ret = rows.values().toArray(new Object[0][]);
    if (lines != null) {
      // The kind and alias are left out of lines, so one tag used under two kinds gives two equal
      // lines.
      for (Object[] r : ret) lines.add(r[0] + ";" + r[1] + ";" + r[2] + "\n");
    }
    return ret;
  }

  /** every object of an animation's JSON (lists included) that has a tag */
  private static void addLabelTags(com.google.gson.JsonElement el, java.util.LinkedHashMap<String, Object[]> rows, String prefix, String id, String connection, HashMap<String, Integer> tagConnections, HashMap<String, String> equations, String objIDs)
  {
    // Recurses through arrays and objects. A "tag" key ends the descent at that key and is paired
    // with the "alias" of the same object.
    if (el.isJsonArray()) {
      for (com.google.gson.JsonElement c : el.getAsJsonArray()) addLabelTags(c, rows, prefix, id, connection, tagConnections, equations, objIDs);
    } else if (el.isJsonObject()) {
      com.google.gson.JsonObject o = el.getAsJsonObject();
      for (Map.Entry<String, com.google.gson.JsonElement> f : o.entrySet()) {
        // Only a non-blank primitive tag counts; a "tag" holding an object or array is searched
        // for nested tags like any other field.
        if (f.getKey().equals("tag") && f.getValue().isJsonPrimitive() && !f.getValue().getAsString().trim().isEmpty()) {
          String alias = o.has("alias") && o.get("alias").isJsonPrimitive() ? o.get("alias").getAsString() : "";
          addTag(rows, f.getValue().getAsString().trim(), alias, prefix, id, connection, tagConnections, equations, objIDs);
        } else {
          addLabelTags(f.getValue(), rows, prefix, id, connection, tagConnections, equations, objIDs);
        }
      }
    }
  }

  /**
   * Merges one tag use into rows. A value starting with "=" is an equation: its place is recorded,
   * and its tags and aliases are matched by position, so the third tag takes the third alias, or
   * "" when there are fewer aliases.
   */
  private static void addTag(java.util.LinkedHashMap<String, Object[]> rows, String tag, String alias, String prefix, String id, String connection, HashMap<String, Integer> tagConnections, HashMap<String, String> equations, String objIDs)
  {
    ArrayList<String> tags = new ArrayList<String>();
    ArrayList<String> aliases = new ArrayList<String>();
    if (tag.startsWith("=")) {
      addName2equation(equations, tag, prefix + objIDs);
      tags = data.findTags(tag, false);
      aliases = data.findAliases(alias, false);
    } else {
      tags.add(tag);
      aliases.add(alias);
    }
    for (int i = 0; i < tags.size(); i++) {
      String[] tc = tags.get(i).split("@");
      // "temp@PLC1" gives connection PLC1. A bare "temp" takes the view's connection and, because
      // it had none of its own, is recorded in tagConnections as "temp@" plus that connection.
      String con = tc.length > 1 ? tc[1] : connection;
      if (tc.length < 2 && tagConnections != null) tagConnections.put(tc[0] + "@" + con, 1);
      String a = i < aliases.size() ? aliases.get(i) : "";
      // The key joins tag, connection, alias and kind, so one row per combination collects the ids
      // of all its users.
      String key = tc[0] + "@" + con + ";" + a + ";" + prefix;
      Object[] row = rows.get(key);
      String quoted = "\"" + id + "\"";
      if (row == null) {
        rows.put(key, new Object[]{tc[0], con, quoted, prefix, a});
      } else if (!("," + row[2] + ",").contains("," + quoted + ",")) {
        row[2] = row[2] + "," + quoted;
      }
    }
  }

  /**
   * Collects the tags of the animations in a view: key "tag@alias" (a tag without alias gets the
   * view's connection), value the id of the element that uses it.
   */
  public static void getUsedTags(Project project, String svgFile, Map<String, String> tags, String connection, Map<String, Integer> tagConnections, Map<String, ArrayList<String>> varNames, Map<String, String> equations)
  {
    try {
      // The default builder is not namespace aware, so the label is read below by its qualified
      // name "inkscape:label", unlike in findTagsMem.
      org.w3c.dom.NodeList nl = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(svgFile)).getElementsByTagName("*");
      for (int i = 0; i < nl.getLength(); i++) {
        org.w3c.dom.Element el = (org.w3c.dom.Element) nl.item(i);
        String label = el.getAttribute("inkscape:label");
        if (!label.startsWith("{") || !label.endsWith("}")) continue;
        ArrayList<String> found = new ArrayList<String>();
        try {
          // A label that fails to parse skips only this element.
          labelTags(com.google.gson.JsonParser.parseString("[" + label + "]"), connection, found);
        } catch (Exception ex) {
          // a label that is not animation JSON holds no tags
          continue;
        }
        for (String t : found) {
          // A tag used by several elements keeps the id of the last of them in document order,
          // because each put overwrites the earlier one.
          tags.put(t, el.getAttribute("id"));
          // labelTags adds "@" to every tag that lacks one, so index 1 is the alias or connection;
          // it is recorded with 0.
          if (tagConnections != null) tagConnections.put(t.split("@")[1], Integer.valueOf(0));
        }
      }
    } catch (Exception e) {
      data.printStackTrace(e);
    }
  }

  /** every "tag" of the label's JSON with its "alias"; formulas give the tags inside them */
  private static void labelTags(com.google.gson.JsonElement j, String connection, ArrayList<String> found)
  {
    if (j.isJsonArray()) {
      for (com.google.gson.JsonElement e : j.getAsJsonArray()) labelTags(e, connection, found);
    } else if (j.isJsonObject()) {
      com.google.gson.JsonObject o = j.getAsJsonObject();
      for (Map.Entry<String, com.google.gson.JsonElement> e : o.entrySet()) {
        if (e.getKey().equals("tag") && e.getValue().isJsonPrimitive()) {
          String tag = e.getValue().getAsString().trim();
          if (tag.isEmpty()) continue;
          String alias = o.has("alias") && o.get("alias").isJsonPrimitive() ? o.get("alias").getAsString().trim() : "";
          ArrayList<String> list = new ArrayList<String>();
          if (tag.startsWith("=")) list = data.findTags(tag, false);
          else list.add(tag);
          for (String t : list) {
            // A tag without "@" takes its object's alias, or the view's connection when the alias
            // is blank; e.g. "temp" with alias "PLC1" gives "temp@PLC1".
            if (!t.contains("@")) t = t + "@" + (alias.isEmpty() ? connection : alias);
            // found keeps the first-seen order, with no duplicates across the whole label.
            if (!found.contains(t)) found.add(t);
          }
        } else {
          labelTags(e.getValue(), connection, found);
        }
      }
    }
  }

  /**
   * Adds the requests of a view to trq, one "connID'refresh'tag~n;..." per connection, and returns
   * their numbers joined by ";".
   */
  private static String addViewTrq(Project project, ProjectData.obrazovka obr, ArrayList<String> trq, HashMap<String, Integer> connIndex, HashMap<String, String> pripojeni, Map<String, String> tags)
  {
    // tags is the caller's map, filled here so makeVizuFile can report the view's tags.
    getUsedTags(project, project.getPathProj() + File.separatorChar + obr.name + ".svg", tags, obr.connection, null, null, null);
    // The TreeMap orders the requests by connection index, so a view always yields its requests in
    // the same order.
    java.util.TreeMap<Integer, String> perConn = new java.util.TreeMap<Integer, String>();
    for (String t : tags.keySet()) {
      String[] tag = addPrefix2Tag(t, pripojeni).split("@");
      // Tags whose prefixed form lacks a single "@", and tags on the "script" connection in any
      // case, get no request.
      if (tag.length != 2 || tag[1].equalsIgnoreCase("script")) continue;
      Integer j = connIndex.get(tag[1]);
      // A connection missing from connIndex falls back to index 0.
      if (j == null) j = Integer.valueOf(0);
      String s = perConn.get(j);
      s = (s == null) ? "" : s + ";";
      // n is the number of tags already in the string plus one, e.g. "a~1;b~2" plus c appends
      // "c~3". Each tag first passes through RenvimexJS.correctTagByConn for its connection.
      perConn.put(j, s + RenvimexJS.correctTagByConn(project, tag[0], tag[1]) + "~" + (s.isEmpty() ? 1 : s.split(";").length + 1));
    }
    String nos = "";
    for (Map.Entry<Integer, String> e : perConn.entrySet()) {
      // A request reads "index'refresh'tags", e.g. "0'500'a~1;b~2" for connection 0 with refresh
      // 500.
      String txt = e.getKey() + "'" + obr.refresh + "'" + e.getValue();
      // A request already in trq is reused under the number checkTrqNo returns, so views with
      // equal requests share one entry; a negative result means a new entry is added.
      Integer n = RenvimexJS.checkTrqNo(trq, txt);
      if (n.intValue() < 0) {
        // The new number is the list size before adding, minus one: with three entries it is 2,
        // and the entry reads "2'…".
        n = Integer.valueOf(trq.size() - 1);
        trq.add(n + "'" + txt);
      }
      // The numbers are joined in connection order, e.g. "2;5".
      nos = nos.isEmpty() ? n.toString() : nos + ";" + n;
    }
    return nos;
  }

  /**
   * Maps each connection alias to its position in spojeWrites; when aliases repeat, the last
   * position wins.
   */
  private static HashMap<String, Integer> connIndex(ArrayList<ProjectData.spojeni> spojeWrites)
  {
    HashMap<String, Integer> map = new HashMap<String, Integer>();
    for (int i = 0; i < spojeWrites.size(); i++) map.put(spojeWrites.get(i).alias, Integer.valueOf(i));
    return map;
  }

  /**
   * Copies a view for a device that takes the project files as they are.
   */
  public static void copySvgAutomatic(Project project, String src, String dst, String connection)
  {
    // Only the copy is made; project and connection do not affect it.
    org.renvimex.datamodule.Utility.fileCopy(src, dst);
  }

  /**
   * Puts the view into outDir under the prefixed name (and packed as .svggz at the top), adds its requests to trq (viewTrq: prefixed
   * view name to its trq numbers), its tags to tagsUsed and the font families it uses to fonts.
   */
  public static void makeVizuFile(Project project, String outDir, ProjectData.obrazovka obr, HashMap tagsUsed, String prefix, CaseInsensitiveMap trends, HashMap<String, Integer> connIndex, ArrayList<String> trq, HashMap<String, String> detail, ArrayList<ProjectData.spojeni> connections, HashMap<String, String> pripojeni, HashMap<String, String> b, boolean c, HashMap viewTrq, ProjectData.device dev, HashMap<String, String> fonts)
  {
    String src = project.getPathProj() + File.separatorChar + obr.name + ".svg";
    new File(outDir).mkdirs();
    // outDir is joined to prefix without a separator, so it must end with one.
    org.renvimex.datamodule.Utility.fileCopy(src, outDir + prefix + obr.name + ".svg");
    // the editor's form of the view, gzip-packed at the top of the package, is what Upload brings back
    try (InputStream in = new FileInputStream(src); OutputStream out = new java.util.zip.GZIPOutputStream(new FileOutputStream(project.getPathProj() + ".visu" + File.separatorChar + prefix + obr.name + ".svggz"))) {
      copy(in, out);
    } catch (Exception e) {
      data.printStackTrace(e);
    }
    HashMap<String, String> tags = new HashMap<String, String>();
    // A fresh map collects only this view's tags before they are added to tagsUsed.
    String nos = addViewTrq(project, obr, trq, connIndex, pripojeni, tags);
    tagsUsed.putAll(tags);
    // viewTrq maps, e.g., prefix + "main" to "0;3", the trq numbers that addViewTrq used for the
    // view.
    if (viewTrq != null) viewTrq.put(prefix + obr.name, nos);
    // Without a fonts map, the scan of the file is skipped.
    if (fonts == null) return;
    try {
      // The pattern takes the family from CSS "font-family:Arial" or the attribute form
      // font-family="Arial", stopping at ";" or a quote. A list such as "Arial, sans-serif"
      // becomes a single key.
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("font-family[:=]\\s*[\"']?([^;\"']+)").matcher(new String(java.nio.file.Files.readAllBytes(new File(src).toPath()), "UTF-8"));
      while (m.find()) fonts.put(m.group(1).trim(), "");
    } catch (Exception e) {
      data.printStackTrace(e);
    }
  }

  /**
   * Reads a trend (Gson JSON of ProjectData.trend) and returns its tags ("tag@alias" to alias);
   * logList gets per alias the tags as "tag~n;...".
   */
  public static HashMap getTrendConn(Project project, String file, CaseInsensitiveMap trends, CaseInsensitiveMap cas, Map<String, String> logList)
  {
    HashMap<String, String> ret = new HashMap<String, String>();
    try (java.io.Reader r = new java.io.InputStreamReader(new FileInputStream(file), "UTF-8")) {
      ProjectData.trend t = new com.google.gson.Gson().fromJson(r, ProjectData.trend.class);
      // Gson gives null for an empty file, which yields an empty result.
      if (t == null) return ret;
      for (ProjectData.trendTag tt : t.tags) {
        if (tt.tag == null || tt.tag.trim().isEmpty()) continue;
        // A tag without "@" takes the trend's connection.
        String tag = tt.tag.contains("@") ? tt.tag : tt.tag + "@" + t.connection;
        String[] line = tag.split("@");
        // Repeated tags and tags with more than one "@" are skipped, so each tag is numbered only
        // once in logList.
        if (ret.containsKey(tag) || line.length != 2) continue;
        ret.put(tag, line[1]);
        String s = logList.get(line[1]);
        s = (s == null || s.isEmpty()) ? "" : s + ";";
        // Tags are numbered per alias in the same way as in addViewTrq, e.g. the second tag of
        // PLC1 gets "~2".
        logList.put(line[1], s + RenvimexJS.correctTagByConn(project, line[0], line[1]) + "~" + (s.isEmpty() ? 1 : s.split(";").length + 1));
      }
    } catch (Exception e) {
      data.printStackTrace(e);
    }
    return ret;
  }

  /**
   * Adds the requests of every view to trqList, in project order; the tags gathered for each view
   * are dropped.
   */
  public static void getTrqListView(Project project, ArrayList<String> trqList, ArrayList<ProjectData.spojeni> spojeWrites, HashMap<String, String> aliasCardList)
  {
    for (ProjectData.obrazovka obr : project.getData().obrazovky) {
      // aliasCardList plays the part of pripojeni for the tag prefixes; connIndex is rebuilt from
      // spojeWrites for each view.
      addViewTrq(project, obr, trqList, connIndex(spojeWrites), aliasCardList, new HashMap<String, String>());
    }
  }

  /**
   * One request per trend and connection, at the trend's refresh rate. Unlike view and datalog
   * tags, trend tags do not pass through addPrefix2Tag.
   */
  public static void getTrqListTrend(Project project, ArrayList<String> trqList, ArrayList<ProjectData.spojeni> spojeWrites, HashMap<String, String> aliasCardList)
  {
    HashMap<String, Integer> index = connIndex(spojeWrites);
    for (ProjectData.trend trend : project.getData().trendy) {
      Map<String, String> logList = new HashMap<String, String>();
      getTrendConn(project, project.getPathProj() + File.separatorChar + trend.name + ".trend", null, null, logList);
      for (Map.Entry<String, String> e : logList.entrySet()) {
        Integer j = index.get(e.getKey());
        // An alias missing from spojeWrites goes to connection 0, and the new entry is numbered
        // size minus one, as in addViewTrq.
        String txt = (j == null ? 0 : j) + "'" + trend.refresh + "'" + e.getValue();
        if (RenvimexJS.checkTrqNo(trqList, txt).intValue() < 0) trqList.add((trqList.size() - 1) + "'" + txt);
      }
    }
  }

  /** one request per datalog and connection: "connID'refresh'tag~n;...''datalogNumber" */
  public static void getTrqListDatalog(Project project, ArrayList<String> trqList, ArrayList<ProjectData.spojeni> spojeWrites, HashMap<String, String> aliasCardList)
  {
    HashMap<String, Integer> index = connIndex(spojeWrites);
    // number counts only datalogs that have tags, starting at 1.
    int number = 1;
    for (ProjectData.datalog d : project.getData().datalogs) {
      if (d.tags.isEmpty()) continue;
      long refresh = d.refreshLog;
      java.util.LinkedHashMap<String, String> logList = new java.util.LinkedHashMap<String, String>();
      for (ProjectData.datalogTag t : d.tags) {
        // A single tag with hysteresis switches the whole datalog, on all its connections, to
        // refreshRead.
        if (t.hysteresis) refresh = d.refreshRead;
        ArrayList<String> list = new ArrayList<String>();
        if (t.tag.startsWith("=")) list = data.findTags(t.tag, false);
        else list.add(t.tag);
        for (String l : list) {
          // A tag without "@" takes the datalog's connection, and addPrefix2Tag then applies
          // aliasCardList to it.
          String[] line = addPrefix2Tag(l.contains("@") ? l : l + "@" + d.connection, aliasCardList).split("@");
          String s = logList.get(line[1]);
          s = (s == null) ? "" : s + ";";
          // Every tag gets "~1", unlike the numbered tags of views and trends.
          logList.put(line[1], s + RenvimexJS.correctTagByConn(project, line[0], line[1]) + "~1");
        }
      }
      for (Map.Entry<String, String> e : logList.entrySet()) {
        Integer j = index.get(e.getKey());
        // The datalog number follows two quotes, e.g. "1'1000'a~1;b~1''2".
        String txt = (j == null ? 0 : j) + "'" + refresh + "'" + e.getValue() + "''" + number;
        if (RenvimexJS.checkTrqNo(trqList, txt).intValue() < 0) trqList.add((trqList.size() - 1) + "'" + txt);
      }
      number++;
    }
  }

  /** the requests of the script variable tables, as the runtime module asks for them */
  public static void getTrqListScriptMem(Project project, ArrayList<String> trqList, ArrayList<ProjectData.spojeni> spojeWrites, HashMap<String, String> aliasCardList)
  {
    // Script variables are added before PLC variables, each through RenvimexJS.addVariableRequest.
    RenvimexJS.addVariableRequest(project, project.getData().scripts.variablesScript, spojeWrites, trqList, "", aliasCardList);
    RenvimexJS.addVariableRequest(project, project.getData().scripts.variablesPLC, spojeWrites, trqList, "", aliasCardList);
  }

  /**
   * Turns a view taken from a device back into the editor's form of the view.
   */
  public static void makeSvgFile(File file)
  {
    // A device keeps a view as plain SVG text or gzip-packed under the .svg name; the editor wants
    // plain SVG, so a packed view is unpacked in place.
    try {
      // Only the first two bytes are read to tell gzip from text; a file shorter than two bytes is
      // left as it is.
      byte[] head = new byte[2];
      int n;
      try (InputStream in = new FileInputStream(file)) {
        n = in.read(head);
      }
      // These two bytes are the gzip format's fixed signature, which marks a packed view.
      if (n == 2 && (head[0] & 0xff) == 0x1f && (head[1] & 0xff) == 0x8b) {
        File tmp = new File(file.getPath() + ".tmp");
        fileFromGzip(file.getAbsolutePath(), tmp.getAbsolutePath());
        // The original is deleted before the rename; if the delete fails, the .tmp file stays
        // beside it and the view stays packed.
        if (file.delete()) tmp.renameTo(file);
      }
    } catch (Exception e) {
      data.printStackTrace(e);
    }
  }
}
