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
      if (f.getParentFile() != null) f.getParentFile().mkdirs();
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
      writer.write(text);
      writer.flush();
    } catch (Exception e) {
      data.printStackTrace(e);
    } finally {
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
        if (entry.isDirectory()) {
          out.mkdirs();
          continue;
        }
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(out);
        try {
          copy(in, os);
        } finally {
          os.close();
        }
      }
    } catch (Exception e) {
      data.printStackTrace(e);
    } finally {
      try { if (in != null) in.close(); } catch (Exception e) {}
    }
  }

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
      try { if (out != null) out.close(); } catch (Exception e) {}
    }
  }

  private static void addToZip(ZipOutputStream out, File dir, String prefix, boolean subDirs, HashMap exclude) throws Exception
  {
    File[] files = dir.listFiles();
    if (files == null) return;
    for (File f : files) {
      String name = f.getName();
      if (exclude != null && (exclude.containsKey(name) || exclude.containsKey(name.toLowerCase()))) continue;
      if (f.isDirectory()) {
        if (subDirs) {
          out.putNextEntry(new ZipEntry(prefix + name + "/"));
          out.closeEntry();
          addToZip(out, f, prefix + name + "/", subDirs, exclude);
        }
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
      out = new FileOutputStream(dst);
      copy(in, out);
    } catch (Exception e) {
      data.printStackTrace(e);
    } finally {
      try { if (in != null) in.close(); } catch (Exception e) {}
      try { if (out != null) out.close(); } catch (Exception e) {}
    }
  }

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
    if (equations == null) return;
    String old = equations.get(equation);
    equations.put(equation, (old == null || old.isEmpty()) ? name : old + ";" + name);
  }

  /**
   * Gives "tag@alias" the device form: the alias is replaced by the first field of its pripojeni
   * value "alias;prefix" and the tag gets the prefix, as the trq lists name tags.
   */
  public static String addPrefix2Tag(String tag, HashMap<String, String> pripojeni)
  {
    String[] line = tag.split("@");
    if (line.length != 2) return tag;
    String alias = line[1];
    String prefix = "";
    String tmp = pripojeni.get(alias);
    if (tmp != null) {
      String[] parts = tmp.split(";", 2);
      if (parts.length > 0) alias = parts[0];
      if (parts.length > 1) prefix = parts[1];
    }
    return prefix + line[0] + "@" + alias;
  }

  /**
   * The tags used in the view: every "tag" of the animation JSON in the elements' inkscape:label
   * (rows {tag, connection, "\"id\",\"id\""}, one per tag, and the same as "tag;connection;ids\n"
   * lines added to aliases), then the memory variables of memFile (lines "a;name;...") not found
   * there, with connection "MEM". Minimal version: the other arguments are not used.
   */
  public static Object[][] findTagsMem(Project project, SVGDocument doc, ArrayList<String> aliases, String connection, String memFile, boolean b, HashMap<String, Integer> tagConnections, HashMap<String, String> equations, String objIDs, boolean layout, HashMap<String, String> findTagsInFile)
  {
    java.util.LinkedHashMap<String, java.util.LinkedHashSet<String>> used = new java.util.LinkedHashMap<String, java.util.LinkedHashSet<String>>();
    org.w3c.dom.NodeList all = doc.getElementsByTagNameNS("*", "*");
    for (int i = 0; i < all.getLength(); i++) {
      org.w3c.dom.Element el = (org.w3c.dom.Element) all.item(i);
      String label = el.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label").trim();
      if (!label.startsWith("{") || !label.endsWith("}")) continue;
      ArrayList<String> tags = new ArrayList<String>();
      try {
        collectTags(com.google.gson.JsonParser.parseString("[" + label + "]"), tags);
      } catch (Exception e) {
        data.printStackTrace(e);
      }
      for (String t : tags) {
        if (!used.containsKey(t)) used.put(t, new java.util.LinkedHashSet<String>());
        used.get(t).add("\"" + el.getAttribute("id") + "\"");
      }
    }
    ArrayList<Object[]> rows = new ArrayList<Object[]>();
    for (Map.Entry<String, java.util.LinkedHashSet<String>> e : used.entrySet()) {
      rows.add(new Object[]{e.getKey(), connection, String.join(",", e.getValue())});
    }
    File mem = new File(memFile);
    if (mem.isFile()) {
      try {
        for (String line : java.nio.file.Files.readAllLines(mem.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
          String[] f = line.split(";");
          if (f.length > 1 && !f[1].isEmpty() && !used.containsKey(f[1])) {
            used.put(f[1], new java.util.LinkedHashSet<String>());
            rows.add(new Object[]{f[1], "MEM", ""});
          }
        }
      } catch (Exception e) {
        data.printStackTrace(e);
      }
    }
    for (Object[] r : rows) {
      aliases.add(r[0] + ";" + r[1] + ";" + r[2] + "\n");
    }
    return rows.toArray(new Object[rows.size()][]);
  }

  /** Adds the non-empty values of the "tag" keys anywhere in the JSON. */
  private static void collectTags(com.google.gson.JsonElement j, ArrayList<String> tags)
  {
    if (j.isJsonArray()) {
      for (com.google.gson.JsonElement c : j.getAsJsonArray()) collectTags(c, tags);
    } else if (j.isJsonObject()) {
      for (Map.Entry<String, com.google.gson.JsonElement> e : j.getAsJsonObject().entrySet()) {
        if (e.getKey().equals("tag") && e.getValue().isJsonPrimitive()) {
          String t = e.getValue().getAsString().trim();
          if (!t.isEmpty() && !tags.contains(t)) tags.add(t);
        } else {
          collectTags(e.getValue(), tags);
        }
      }
    }
  }

  public static void getUsedTags(Project project, String svgFile, Map<String, String> tags, String connection, Map<String, Integer> tagConnections, Map<String, ArrayList<String>> varNames, Map<String, String> equations)
  {
    throw new UnsupportedOperationException("not written yet");
  }

  public static void copySvgAutomatic(Project project, String src, String dst, String connection)
  {
    throw new UnsupportedOperationException("not written yet");
  }

  public static void makeVizuFile(Project project, String outDir, ProjectData.obrazovka obr, HashMap tagsUsed, String prefix, CaseInsensitiveMap trends, HashMap<String, Integer> connIndex, ArrayList<String> trq, HashMap<String, String> detail, ArrayList<ProjectData.spojeni> connections, HashMap<String, String> pripojeni, HashMap<String, String> b, boolean c, HashMap viewTrq, ProjectData.device dev, HashMap<String, String> fonts)
  {
    throw new UnsupportedOperationException("not written yet");
  }

  public static HashMap getTrendConn(Project project, String file, CaseInsensitiveMap trends, CaseInsensitiveMap cas, Map<String, String> logList)
  {
    throw new UnsupportedOperationException("not written yet");
  }

  public static void getTrqListView(Project project, ArrayList<String> trqList, ArrayList<ProjectData.spojeni> spojeWrites, HashMap<String, String> aliasCardList)
  {
    throw new UnsupportedOperationException("not written yet");
  }

  public static void getTrqListTrend(Project project, ArrayList<String> trqList, ArrayList<ProjectData.spojeni> spojeWrites, HashMap<String, String> aliasCardList)
  {
    throw new UnsupportedOperationException("not written yet");
  }

  public static void getTrqListDatalog(Project project, ArrayList<String> trqList, ArrayList<ProjectData.spojeni> spojeWrites, HashMap<String, String> aliasCardList)
  {
    throw new UnsupportedOperationException("not written yet");
  }

  public static void getTrqListScriptMem(Project project, ArrayList<String> trqList, ArrayList<ProjectData.spojeni> spojeWrites, HashMap<String, String> aliasCardList)
  {
    throw new UnsupportedOperationException("not written yet");
  }

  /**
   * Turns a view taken from a device back into the editor's form of the view.
   */
  public static void makeSvgFile(File file)
  {
    // A device keeps a view as plain SVG text or gzip-packed under the .svg name; the editor wants
    // plain SVG, so a packed view is unpacked in place.
    try {
      byte[] head = new byte[2];
      int n;
      try (InputStream in = new FileInputStream(file)) {
        n = in.read(head);
      }
      if (n == 2 && (head[0] & 0xff) == 0x1f && (head[1] & 0xff) == 0x8b) {
        File tmp = new File(file.getPath() + ".tmp");
        fileFromGzip(file.getAbsolutePath(), tmp.getAbsolutePath());
        if (file.delete()) tmp.renameTo(file);
      }
    } catch (Exception e) {
      data.printStackTrace(e);
    }
  }
}
