/*
 * Provides the Java side of a native RFID reader library binding: it makes that library findable
 * by JNA, mirrors its C structs, enums and callbacks, and converts between C character buffers and
 * Java Strings. extractJnaDll has to run before JNA loads the library, because JNA reads
 * jna.library.path at load time. The Structure subclasses fix native layout through their
 * FieldOrder annotations, and the NativeMapped enums and RFIDTypeMapper pass enums as ordinal
 * integers. The string helpers and the two toJava methods turn structs filled by native code into
 * IReader value objects.
 */
package com.milerio.reader.vup;

import com.milerio.reader.IReader;
import com.sun.jna.Callback;
import com.sun.jna.DefaultTypeMapper;
import com.sun.jna.FromNativeContext;
import com.sun.jna.Native;
import com.sun.jna.NativeMapped;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.EnumConverter;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class JnaHelper {

  /**
   * Returns true only when both conditions hold: the canonical name of the working directory is
   * "rfid-java-lib", and some frame on the current thread's stack belongs to a class whose name
   * starts with "org.junit.". Running JUnit from any other directory gives false, and so does
   * running in that directory outside JUnit.
   */
  static boolean isNativeJUnitTest() {
    var useAnt = false;
    var r = new File(".").getAbsoluteFile();
    try {

      // getCanonicalFile resolves "." and symbolic links, so the name tested is the real directory
      // name and not ".". Its IOException is rethrown unchecked, so a failure here stops
      // extractJnaDll instead of returning false.
      useAnt = r.getCanonicalFile().getName().equals("rfid-java-lib");
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    var isJunit = false;
    // The stack is scanned at call time, so the result depends on which thread calls this method
    // and on what is below it on the stack.
    for (var e : Thread.currentThread().getStackTrace()) {
      if (e.getClassName().startsWith("org.junit.")) {
        isJunit = true;
        break;
      }
    }
    return isJunit && useAnt;
  }

  /**
   * Copies the string's bytes into a fixed C buffer and zeroes the rest of the buffer. The check
   * compares encoded byte count, and the copy also uses the encoded byte count. A string exactly
   * as long as the buffer fills it with no trailing zero. Bytes past the copied range are set to
   * zero, so a shorter string written over a longer one leaves no old tail after it.
   */
  static void copyJavaStringToCArray(String s, byte[] carray) {
    // getBytes() uses the platform default charset, so the byte count tested below can exceed
    // s.length() for non-ASCII text.
    var bytes = s.getBytes();
    if (carray.length < bytes.length) {
      throw new RuntimeException("dst lenght is less than src string");
    }
    System.arraycopy(bytes, 0, carray, 0, bytes.length);
    Arrays.fill(carray, bytes.length, carray.length, (byte) 0);
  }

  /**
   * Decodes a fixed C char buffer up to its first zero byte. For example, {'a','b',0,'c'} gives
   * "ab", and "c" is ignored. A buffer with no zero is decoded in full, and an empty array or a
   * leading zero gives "". Decoding uses the platform default charset, matching
   * copyJavaStringToCArray.
   */
  static String cByteArray2String(byte[] arr) {
    var nullPos = -1;
    for (var i = 0; i < arr.length; i++) {
      if (arr[i] == 0) {
        nullPos = i;
        break;
      }
    }
    if (nullPos == -1) {
      return new String(arr);
    }
    var r = Arrays.copyOfRange(arr, 0, nullPos);
    return new String(r);
  }

  /**
   * System.mapLibraryName adds the platform prefix and suffix, for example "foo" becomes "foo.dll"
   * on Windows, "libfoo.so" on Linux and "libfoo.dylib" on macOS, which is the file name JNA
   * searches for.
   */
  static String fullLibName(String libName) {
    return System.mapLibraryName(libName);
  }

  /**
   * Appends rather than replaces so that folders added earlier stay searchable. For example, "/a"
   * followed by "/b" gives "/a:/b" on Unix and "/a;/b" on Windows. Duplicates are not filtered, so
   * calling this twice with the same folder lists it twice.
   */
  static void appendJnaLibraryPath(String dir) {
    var currPath = System.getProperty("jna.library.path", "");
    if ("".equals(currPath)) {
      System.setProperty("jna.library.path", dir);
    } else {
      System.setProperty("jna.library.path", currPath + File.pathSeparator + dir);
    }
  }

  /**
   * Makes the native library named libName loadable by adding folders to jna.library.path. On
   * platforms other than Windows, Linux and macOS it does nothing. IOExceptions during the copy
   * are printed and not rethrown, so the caller cannot tell that the copy failed.
   */
  static void extractJnaDll(String libName, String dstName) {
    if (!Platform.isWindows() && !Platform.isLinux() && !Platform.isMac()) {
      return;
    }

    // The leading dot makes the per-user folder hidden on Unix-like systems, for example dstName
    // "rfid" becomes "~/.rfid".
    if (Platform.isLinux() || Platform.isMac()) {
      dstName = "." + dstName;
    }
    var isJunit = isNativeJUnitTest();

    // In JUnit runs inside the library's own checkout, nothing is extracted. The unpacked
    // per-platform library folders under src/main/resources are put on the search path instead.
    if (isJunit) {
      var userDir = new File(".");
      // This path is built from the working directory, so src/main/resources must exist there.
      // Otherwise f.list() returns null and the loop throws.
      var lst = FileSystems.getDefault().getPath(userDir.getAbsolutePath(), "src", "main",
          "resources").toString();

      var f = new File(lst);
      for (var nm : f.list()) {
        var p = lst + File.separator + nm;

        // Only subfolders are added, and plain files directly in resources are skipped, since JNA
        // searches folders.
        if (new File(p).isDirectory()) {
          appendJnaLibraryPath(p);
        }
      }
    } else {
      File tempFile = null;
      try {
        // JNA copies the library found on the classpath under its platform resource prefix into a
        // temporary file. The file is deleted in the finally block once it has been copied.
        tempFile = Native.extractFromResourcePath(libName);
        var dir = System.getProperty("user.home");
        // Windows uses the per-user LOCALAPPDATA folder. Elsewhere the folder goes under the
        // user's home, giving, for example, "~/.rfid/libvup.so" for libName "vup" and dstName
        // "rfid" on Linux.
        if (Platform.isWindows()) {
          dir = System.getenv("LOCALAPPDATA");
        }
        dir += File.separator + dstName;
        // mkdirs is a no-op when the folder already exists. Its result is not checked, and a
        // missing folder shows up as an IOException from Files.copy.
        new File(dir).mkdirs();
        // The folder is appended before the copy, so it is on the search path even if the copy
        // below throws.
        appendJnaLibraryPath(dir);
        var fullath = dir + File.separator + fullLibName(libName);
        var bak = fullath + ".bak";
        // An existing library is overwritten on every run, so the copy always matches the library
        // bundled in the running jar. While Debug.isRunningTest() is true, a ".bak" copy of the
        // new library is also kept next to it.
        if (new File(fullath).exists()) {
          Files.copy(FileSystems.getDefault().getPath(tempFile.getAbsolutePath()),
              FileSystems.getDefault().getPath(fullath), StandardCopyOption.REPLACE_EXISTING);
          if (Debug.isRunningTest()) {
            Files.copy(FileSystems.getDefault().getPath(tempFile.getAbsolutePath()),
                FileSystems.getDefault().getPath(bak), StandardCopyOption.REPLACE_EXISTING);
          }
        } else {
          Files.copy(FileSystems.getDefault().getPath(tempFile.getAbsolutePath()),
              FileSystems.getDefault().getPath(fullath), StandardCopyOption.REPLACE_EXISTING);
          if (Debug.isRunningTest() && new File(bak).exists()) {
            Files.copy(FileSystems.getDefault().getPath(bak),
                FileSystems.getDefault().getPath(tempFile.getAbsolutePath()),
                StandardCopyOption.REPLACE_EXISTING);
          }
        }
      } catch (IOException e) {
        // The exception is only printed, and the method returns normally.
        e.printStackTrace();
      } finally {
        if (tempFile != null) {
          // The temporary extracted file is removed on every path once tempFile has been set,
          // including after an IOException.
          tempFile.delete();
        }
      }

    }
  }


  /**
   * Reads size C strings from a native char* array. r.getValue() is the array's base address, and
   * element i is the pointer stored at offset POINTER_SIZE * i. For example, with size 3 on a
   * 64-bit JVM the offsets are 0, 8 and 16. Each string is read up to its zero terminator. A size
   * of zero or less returns an empty list without touching r.
   */
  public static List<String> extractStringArrayFromMemory(PointerByReference r, int size) {
    List<String> list = new ArrayList();
    if (size <= 0) {
      return list;
    }
    for (int i = 0; i < size; i++) {
      String e = r.getValue().getPointer(Native.POINTER_SIZE * i).getString(0);
      list.add(e);
    }
    return list;
  }

  /**
   * Mirrors the native device record sent to rfid_device_scan_callback. Its byte arrays are inline
   * fixed-size char buffers, 64, 128 and 64 bytes, so the listed field order and these sizes must
   * match the C struct exactly. toJava decodes it into IReader.ScannedDevice.
   */
  @Structure.FieldOrder({"ip", "port", "model", "id", "rs485_address", "rs232_baud", "rs485_baud",
      "ti", "protocol"})
  public static class rfid_device extends Structure {
    public byte[] ip = new byte[64];
    public int port;
    public byte[] model = new byte[128];
    public byte[] id = new byte[64];
    public int rs485_address;
    public int rs232_baud;
    public int rs485_baud;
    public int ti;
    public int protocol;

    rfid_device() {
    }

    // The ByValue and ByReference subclasses let the same layout be passed to native code as a
    // struct copy or as a pointer to one. Every structure below follows the same pattern.
    public static class ByValue extends rfid_device implements Structure.ByValue {
    }

    public static class ByReference extends rfid_device implements Structure.ByReference {
    }

  }

  @Structure.FieldOrder({"enable", "format", "time"})
  public static class auto_reboot_option extends Structure {
    public int enable;
    public int format;
    public int time;

    auto_reboot_option() {
    }

    public static class ByValue extends auto_reboot_option implements Structure.ByValue {
    }

    public static class ByReference extends auto_reboot_option implements Structure.ByReference {
    }
  }

  /**
   * The String field is laid out as a char* pointer, not as an inline buffer, because JNA maps
   * String structure fields to native C strings.
   */
  @Structure.FieldOrder({"enable", "interval", "message"})
  public static class heartbeat_option extends Structure {
    public int enable;
    public int interval;
    public String message;

    heartbeat_option() {
    }

    public static class ByValue extends heartbeat_option implements Structure.ByValue {
    }

    public static class ByReference extends heartbeat_option implements Structure.ByReference {
    }
  }

  /**
   * rtype is a NativeMapped enum, so it is stored in the struct as the int ordinal of report_type.
   */
  @Structure.FieldOrder({"rtype", "interval"})
  public static class report_condition extends Structure {
    public report_type rtype;
    public int interval;

    report_condition() {
    }

    public static class ByValue extends report_condition implements Structure.ByValue {
    }

    public static class ByReference extends report_condition implements Structure.ByReference {
    }
  }

  /**
   * level is written as electrical_level's ordinal, with high as 0 and low as 1.
   */
  @Structure.FieldOrder({"level", "duration"})
  public static class trigger_condition extends Structure {
    public electrical_level level;
    public int duration;

    trigger_condition() {
    }

    public static class ByValue extends trigger_condition implements Structure.ByValue {
    }

    public static class ByReference extends trigger_condition implements Structure.ByReference {
    }
  }

  @Structure.FieldOrder({"width", "interval"})
  public static class wg_option extends Structure {
    public int width;
    public int interval;

    wg_option() {
    }

    public static class ByValue extends wg_option implements Structure.ByValue {
    }

    public static class ByReference extends wg_option implements Structure.ByReference {
    }

  }

  @Structure.FieldOrder({"format", "tid_addr", "tid_len", "user_addr", "user_len"})
  public static class output_format extends Structure {
    public int format;
    public int tid_addr;
    public int tid_len;
    public int user_addr;
    public int user_len;

    output_format() {
    }

    public static class ByValue extends output_format implements Structure.ByValue {
    }

    public static class ByReference extends output_format implements Structure.ByReference {
    }
  }

  /**
   * All three String fields are native char* pointers, unlike wifi_param, which holds the same
   * kinds of values in inline byte arrays.
   */
  @Structure.FieldOrder({"ip", "mask", "gw", "port"})
  public static class net_param extends Structure {
    public String ip;
    public String mask;
    public String gw;
    public int port;

    net_param() {
    }

    public static class ByValue extends net_param implements Structure.ByValue {

    }

    public static class ByReference extends net_param implements Structure.ByReference {

    }
  }


  @Structure.FieldOrder({"enable6c", "enable6b", "enable_temperature"})
  public static class tag_type_option extends Structure {
    public int enable6c;
    public int enable6b;
    public int enable_temperature;

    tag_type_option() {
    }

    public static class ByValue extends tag_type_option implements Structure.ByValue {

    }

    public static class ByReference extends tag_type_option implements Structure.ByReference {

    }
  }

  /**
   * data is a 128-byte inline buffer. len and addr are plain ints whose meaning is set by the
   * native side.
   */
  @Structure.FieldOrder({"enable", "len", "addr", "data"})
  public static class filter extends Structure {
    public int enable;
    public int len;
    public int addr;
    public byte[] data = new byte[128];

    public static class ByValue extends filter implements Structure.ByValue {

    }

    public static class ByReference extends filter implements Structure.ByReference {

    }

    filter() {
      // allocateMemory reserves native backing memory for the layout as soon as the object is
      // built. The other structures here rely on JNA allocating it lazily.
      allocateMemory();
    }
  }

  /**
   * Registers an EnumConverter for each IReader enum, so those enums are passed to and from native
   * code as their ordinal integers wherever this mapper is installed. The order of constants in
   * each IReader enum therefore has to match the C enum values.
   */
  public static class RFIDTypeMapper extends DefaultTypeMapper {
    public RFIDTypeMapper() {
      addTypeConverter(IReader.Baud.class, new EnumConverter<>(IReader.Baud.class));
      addTypeConverter(IReader.TransportProtoType.class,
          new EnumConverter<>(IReader.TransportProtoType.class));
      addTypeConverter(IReader.Port.class, new EnumConverter<>(IReader.Port.class));
      addTypeConverter(IReader.RelayStatus.class, new EnumConverter<>(IReader.RelayStatus.class));
      addTypeConverter(IReader.RelayControlType.class,
          new EnumConverter<>(IReader.RelayControlType.class));
      addTypeConverter(IReader.WorkMode.class, new EnumConverter<>(IReader.WorkMode.class));
      addTypeConverter(IReader.FreqRegion.class, new EnumConverter<>(IReader.FreqRegion.class));
      addTypeConverter(IReader.ElectricalLevel.class,
          new EnumConverter<>(IReader.ElectricalLevel.class));
      addTypeConverter(IReader.ReportConditionType.class,
          new EnumConverter<>(IReader.ReportConditionType.class));
      addTypeConverter(IReader.MemoryBank.class, new EnumConverter<>(IReader.MemoryBank.class));
      addTypeConverter(IReader.LockMemory.class, new EnumConverter<>(IReader.LockMemory.class));
      addTypeConverter(IReader.LockType.class, new EnumConverter<>(IReader.LockType.class));

    }
  }


  /**
   * region and setting_type are NativeMapped enums that are stored as ints. The other fields are
   * raw integers passed through unchanged.
   */
  @Structure.FieldOrder({"region", "freq_space", "start_freq_seq", "end_freq_seq", "freq_count",
      "start_freq", "setting_type"})
  public static class frequency_option extends Structure {
    public freq_region region;
    public int freq_space;
    public int start_freq_seq;
    public int end_freq_seq;
    public int freq_count;
    public int start_freq;
    public freq_setting_type setting_type;

    frequency_option() {
    }

    public static class ByValue extends frequency_option implements Structure.ByValue {
    }

    public static class ByReference extends frequency_option implements Structure.ByReference {
    }
  }

  /**
   * The Java declaration order is the C numbering. Constant n maps to integer n, so reordering,
   * inserting or removing a constant changes what every value means on the native side.
   */
  public static enum freq_region implements NativeMapped {
    region_usa, region_eu, region_cn_900, region_user, region_cn_800, region_ce_low, region_korea, region_japan_1, region_japan_2, region_japan_3, region_ce_high, region_hk, region_taiwan, region_malaysia, region_southafrica, region_brazil, region_thailand, region_singapore, region_australia, region_india, region_uruguay, region_vietnam, region_israel, region_philippines, region_indonesia, region_new_zealand, region_peru, region_russia, region_full;

    @Override
    public Object fromNative(Object obj, FromNativeContext context) {
      // Converts a native int back by array index. For example, 2 gives region_cn_900, and an
      // integer outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
      return values()[(Integer) obj];
    }

    @Override
    public Object toNative() {
      return ordinal();
    }

    @Override
    public Class<?> nativeType() {
      return Integer.class;
    }
  }

  /**
   * As with freq_region, 0 maps to freq_setting_user, 1 to freq_setting_in_region and 2 to
   * freq_setting_in_region_auto.
   */
  public static enum freq_setting_type implements NativeMapped {
    freq_setting_user, freq_setting_in_region, freq_setting_in_region_auto;

    @Override
    public Object fromNative(Object obj, FromNativeContext context) {
      return values()[(Integer) obj];
    }

    @Override
    public Object toNative() {
      return ordinal();
    }

    @Override
    public Class<?> nativeType() {
      return Integer.class;
    }
  }


  /**
   * Mirrors a tag report as native code passes it to tag_read_callback. Each 257-byte buffer is
   * paired with a length field that follows it, and the field order must match the C struct byte
   * for byte.
   */
  @Structure.FieldOrder({"id", "len", "data", "dataLen", "tagType", "temperature", "ant", "rssi",
      "phase", "frequency", "read_count", "cost", "tid", "tidLen", "user", "userLen", "password",
      "passwordLen"})
  public static class tag extends Structure {
    public byte id[] = new byte[257];
    public int len;
    public byte[] data = new byte[257];
    public int dataLen;

    // Stored as a native int through tag_type's NativeMapped methods.
    public tag_type tagType;
    public double temperature;
    public int ant;
    public int rssi;
    public int phase;
    public int frequency;
    public int read_count;
    public int cost;

    public byte tid[] = new byte[257];
    public int tidLen;
    public byte user[] = new byte[257];
    public int userLen;
    public byte password[] = new byte[257];
    public int passwordLen;

    public tag() {
      super();
    }

    // Wraps existing native memory at p instead of allocating new memory, so field values come
    // from that address once read.
    public tag(Pointer p) {
      super(p);
    }

    public static class ByValue extends tag implements Structure.ByValue {
    }

    public static class ByReference extends tag implements Structure.ByReference {
    }

  }

  /**
   * The ordinals 0, 1 and 2 are the native tag type codes for tag6c, tag6b and tagOther.
   */
  public static enum tag_type implements NativeMapped {
    tag6c, tag6b, tagOther;

    @Override
    public Object fromNative(Object obj, FromNativeContext context) {
      return values()[(Integer) obj];
    }

    @Override
    public Object toNative() {
      return ordinal();
    }

    @Override
    public Class<?> nativeType() {
      return Integer.class;
    }
  }

  /**
   * high is 0 and low is 1 on the native side.
   */
  public static enum electrical_level implements NativeMapped {
    high, low;

    @Override
    public Object fromNative(Object obj, FromNativeContext context) {
      return values()[(Integer) obj];
    }

    @Override
    public Object toNative() {
      return ordinal();
    }

    @Override
    public Class<?> nativeType() {
      return Integer.class;
    }
  }


  /**
   * Mirrors one record delivered to auto_read_callback. fin holds up to 16 ints, of which
   * fin_count are used, and the byte arrays are inline zero-terminated text buffers decoded by
   * toJava.
   */
  @Structure.FieldOrder({"ant", "fin", "fin_count", "door", "ip", "uid", "epc", "tid", "user",
      "id", "rssi", "ts", "tagType", "custom1", "custom2", "custom3", "custom4", "custom5",
      "temperature", "phase", "freq"})
  public static class auto_read_output extends Structure {
    public int ant;
    public int[] fin = new int[16];
    public int fin_count;
    public byte[] door = new byte[4];
    public byte[] ip = new byte[16];
    public byte[] uid = new byte[17];
    public byte[] epc = new byte[513];
    public byte[] tid = new byte[513];

    public byte[] user = new byte[513];
    public byte[] id = new byte[25];
    public int rssi;
    public int ts;

    public int tagType;
    public byte[] custom1 = new byte[25];
    public byte[] custom2 = new byte[25];
    public byte[] custom3 = new byte[25];
    public byte[] custom4 = new byte[25];
    public byte[] custom5 = new byte[25];
    public float temperature;
    public int phase;
    public int freq;

    auto_read_output() {
      super();
    }

    // Reads the struct from native memory at p instead of allocating new memory.
    public auto_read_output(Pointer p) {
      super(p);
    }

    public static class ByValue extends auto_read_output implements Structure.ByValue {
    }

    public static class ByReference extends auto_read_output implements Structure.ByReference {
    }
  }

  /**
   * Holds network settings in inline C char buffers. The getters and setters convert through
   * cByteArray2String and copyJavaStringToCArray, so a setter throws when the encoded string is
   * longer than its buffer, for example more than 16 bytes for ip.
   */
  @Structure.FieldOrder({"mode", "ip", "mask", "gw", "port", "name", "password", "remote_ip"})
  public static class wifi_param extends Structure {
    public int mode;
    public byte[] ip = new byte[16];
    public byte[] mask = new byte[16];
    public byte[] gw = new byte[16];
    public int port;
    public byte[] name = new byte[33];
    public byte[] password = new byte[65];
    public byte[] remote_ip = new byte[16];

    wifi_param() {

    }

    public String getIp() {
      return cByteArray2String(ip);
    }

    public void setIp(String s) {
      copyJavaStringToCArray(s, ip);
    }

    public void setRemoteIP(String s) {
      copyJavaStringToCArray(s, remote_ip);
    }

    public String getMask() {
      return cByteArray2String(mask);
    }

    public void setMask(String s) {
      copyJavaStringToCArray(s, mask);
    }

    public String getGw() {
      return cByteArray2String(gw);
    }

    public void setGw(String s) {
      copyJavaStringToCArray(s, gw);
    }

    public String getPassword() {
      return cByteArray2String(password);
    }

    public void setPassword(String s) {
      copyJavaStringToCArray(s, password);
    }

    public String getName() {
      return cByteArray2String(name);
    }

    public void setName(String s) {
      copyJavaStringToCArray(s, name);
    }

    public static class ByValue extends wifi_param implements Structure.ByValue {
    }

    public static class ByReference extends wifi_param implements Structure.ByReference {
    }
  }

  /**
   * The String fields are native char* pointers, laid out in the listed order after mode.
   */
  @Structure.FieldOrder({"mode", "ip", "mask", "gw", "port", "remote_ip"})
  public static class super_net_if_param extends Structure {
    public int mode;
    public String ip;
    public String mask;
    public String gw;
    public int port;
    public String remote_ip;

    super_net_if_param() {
    }

    public static class ByValue extends super_net_if_param implements Structure.ByValue {
    }

    public static class ByReference extends super_net_if_param implements Structure.ByReference {
    }
  }

  /**
   * server_ip is a char* pointer and not an inline buffer.
   */
  @Structure.FieldOrder({"mode", "server_port", "server_ip"})
  public static class four_g_param extends Structure {
    public int mode;
    public int server_port;
    public String server_ip;

    four_g_param() {
    }

    public static class ByValue extends four_g_param implements Structure.ByValue {
    }

    public static class ByReference extends four_g_param implements Structure.ByReference {
    }
  }

  /**
   * Only ip, port and enable are part of the native layout. len is private and left out of the
   * FieldOrder, so it only keeps the last length given to setIP.
   */
  @Structure.FieldOrder({"ip", "port", "enable"})
  public static class report_option extends Structure {
    public byte[] ip = new byte[64];
    private int len;
    public int port;
    public int enable;

    report_option() {

    }

    public void setIP(String s) {
      // Copies s into the start of the 64-byte ip buffer. The bytes after the copied range are not
      // cleared here.
      len = s.length();
      System.arraycopy(s.getBytes(), 0, ip, 0, s.length());
    }

    public String getIP() {
      // Reads the address through a native call on this struct, through VupClient, and not by
      // decoding the ip buffer in Java.
      return VupClient.INSTANCE.internal_get_ip_from_udp_report_option(this);
    }

    public static class ByValue extends report_option implements Structure.ByValue {
    }

    public static class ByReference extends report_option implements Structure.ByReference {
    }
  }

  /**
   * Same layout as tagInFile: four date bytes, one device byte, a 16-byte EPC buffer and its
   * length.
   */
  @Structure.FieldOrder({"year", "month", "day", "hour", "device", "epc", "epc_len"})
  public static class tag_in_file extends Structure {
    byte year;
    byte month;
    byte day;
    byte hour;
    byte device;
    byte[] epc = new byte[16];
    int epc_len;

    public static class ByValue extends tag_in_file implements Structure.ByValue {
    }

    public static class ByReference extends tag_in_file implements Structure.ByReference {
    }

  }

  /**
   * Holds a two-field native return value: a pointer and an int.
   */
  @SuppressWarnings("unused")
  @Structure.FieldOrder({"r0", "r1"})
  public static class getDeviceConfigNyDI_return extends Structure {
    public Pointer r0;
    public int r1;

    public static class ByValue extends getDeviceConfigNyDI_return implements Structure.ByValue {
    }

    public static class ByReference extends getDeviceConfigNyDI_return
        implements Structure.ByReference {
    }
  }


  @SuppressWarnings("unused")
  @Structure.FieldOrder({"year", "month", "day", "hour", "device", "epc", "epc_len"})
  public static class tagInFile extends Structure {
    public byte year;
    public byte month;
    public byte day;
    public byte hour;
    public byte device;
    public byte[] epc = new byte[16];
    public int epc_len;

    public tagInFile() {
      super();
    }

    // Wraps native memory at p, so a record can be read in place from a buffer that native code
    // returns.
    public tagInFile(Pointer p) {
      super(p);
    }

    public static class ByValue extends tagInFile implements Structure.ByValue {
    }

    public static class ByReference extends tagInFile implements Structure.ByReference {
    }

  }

  /**
   * Describes device capabilities. name is a 64-byte inline char buffer reached through getName
   * and setName, and the remaining fields are raw ints.
   */
  @Structure.FieldOrder({"name", "wifi_available", "g4_available", "wg_available",
      "supernet_available", "ant_count", "trigger_count", "relay_count", "di", "proto"})
  public static class device_config extends Structure {

    public byte[] name = new byte[64];
    public int wifi_available;
    public int g4_available;
    public int wg_available;
    public int supernet_available;
    public int ant_count;
    public int trigger_count;
    public int relay_count;
    public int di;
    public int proto; // 0 - tcp, 1 - udp

    device_config() {

    }

    // Sets every capability field and then the name. The name goes through copyJavaStringToCArray,
    // so it throws if longer than 64 encoded bytes and inherits that method's terminator rules.
    public void update(int wifi_available, int g4_available, int wg_available,
        int supernet_available, int ant_count, int trigger_count, int relay_count, int di, int proto,
        String name) {
      this.wifi_available = wifi_available;
      this.g4_available = g4_available;
      this.wg_available = wg_available;
      this.supernet_available = supernet_available;
      this.ant_count = ant_count;
      this.trigger_count = trigger_count;
      this.relay_count = relay_count;
      this.di = di;
      this.proto = proto;
      setName(name);
    }

    public String getName() {
      return cByteArray2String(name);
    }

    public void setName(String s) {
      copyJavaStringToCArray(s, name);
    }

    public static class ByValue extends device_config implements Structure.ByValue {
    }

    public static class ByReference extends device_config implements Structure.ByReference {
    }

  }

  /**
   * tp and timeout are passed to native code as plain ints.
   */
  @Structure.FieldOrder({"tp", "timeout"})
  public static class relay_option extends Structure {
    public int tp;
    public int timeout;

    public static class ByValue extends relay_option implements Structure.ByValue {
    }

    public static class ByReference extends relay_option implements Structure.ByReference {
    }

    relay_option() {
    }
  }

  /**
   * Three int flags passed to native code as they stand.
   */
  @Structure.FieldOrder({"less_tag", "fast_tid", "fast_ant_switch"})
  public static class tag_algorithm extends Structure {
    public int less_tag;
    public int fast_tid;
    public int fast_ant_switch;

    tag_algorithm() {
    }

    public static class ByValue extends tag_algorithm implements Structure.ByValue {
    }

    public static class ByReference extends tag_algorithm implements Structure.ByReference {
    }
  }

  /**
   * report_now is 0 and report_realtime is 4. The order must follow the native enum.
   */
  public static enum report_type implements NativeMapped {
    report_now, report_periodical1, report_periodical2, report_modbus, report_realtime;

    @Override
    public Object fromNative(Object obj, FromNativeContext context) {
      return report_type.values()[(Integer) obj];
    }

    @Override
    public Object toNative() {
      return ordinal();
    }

    @Override
    public Class<?> nativeType() {
      return Integer.class;
    }
  }

  /**
   * hf_a through hf_v map to 0 through 3.
   */
  public static enum hf_tag_type implements NativeMapped {
    hf_a, hf_b, hf_f, hf_v;

    @Override
    public Object fromNative(Object obj, FromNativeContext context) {
      return hf_tag_type.values()[(Integer) obj];
    }

    @Override
    public Object toNative() {
      return ordinal();
    }

    @Override
    public Class<?> nativeType() {
      return Integer.class;
    }
  }

  /**
   * uid is an 11-byte inline buffer with its used length in uid_len, and tagType is stored as an
   * int ordinal.
   */
  @Structure.FieldOrder({"uid", "uid_len", "tagType"})
  public static class hf_tag extends Structure {
    public byte[] uid = new byte[11];
    public int uid_len;
    public hf_tag_type tagType;

    public static class ByValue extends hf_tag implements Structure.ByValue {
    }

    public static class ByReference extends hf_tag implements Structure.ByReference {
    }
  }

  /**
   * tcp is 0 and udp is 1, the same coding as the proto comment in device_config.
   */
  public static enum transport_protocol implements NativeMapped {
    tcp, udp;

    @Override
    public Object fromNative(Object obj, FromNativeContext context) {
      return transport_protocol.values()[(Integer) obj];
    }

    @Override
    public Object toNative() {
      return ordinal();
    }

    @Override
    public Class<?> nativeType() {
      return Integer.class;
    }
  }

  /**
   * Each callback interface declares one method, which JNA invokes when native code calls the
   * function pointer. The Java object must stay referenced while native code holds it, or it can
   * be garbage collected.
   */
  public static interface vup_tcp_client_mode_callback extends Callback {
    void onConnected(int result);
  }

  /**
   * The tag struct arrives by value, so t is a Java copy of the native data made for this call.
   */
  public static interface tag_read_callback extends Callback {
    void onTag(tag.ByValue t);
  }

  /**
   * Called once per discovered device. The argument can be passed to toJava(rfid_device.ByValue).
   */
  public static interface rfid_device_scan_callback extends Callback {
    void onScan(rfid_device.ByValue t);
  }

  /**
   * The record arrives by value and can be converted with toJava(auto_read_output).
   */
  public static interface auto_read_callback extends Callback {
    void onAutoRead(auto_read_output.ByValue r);
  }

  public static interface disconnect_callback extends Callback {
    public void onDisconnect();
  }

  /**
   * The native message string is decoded into a Java String before the call.
   */
  public static interface heartbeat_callback extends Callback {
    void onHeartbeat(String m);
  }

  /**
   * Decodes the inline char buffers with cByteArray2String, so each text field stops at its first
   * zero byte. The model buffer goes into the mode field.
   */
  public static IReader.ScannedDevice toJava(rfid_device.ByValue value) {
    var r = new IReader.ScannedDevice();
    r.ip = cByteArray2String(value.ip);
    r.port = value.port;
    r.mode = cByteArray2String(value.model);
    r.id = cByteArray2String(value.id);
    r.addr485 = value.rs485_address;
    // The raw baud integers are converted through VupClient.toBaud.
    r.rs232Baud = VupClient.toBaud(value.rs232_baud);
    r.rs485Baud = VupClient.toBaud(value.rs485_baud);
    r.ti = value.ti;
    r.proto = value.protocol;
    return r;
  }

  /**
   * Copies one auto-read record into an IReader.AutoModelResponseItem, decoding each char buffer
   * up to its first zero byte.
   */
  public static IReader.AutoModelResponseItem toJava(auto_read_output r) {
    var v = new IReader.AutoModelResponseItem();
    v.Ant = r.ant;
    // Only the first fin_count entries are copied. A fin_count above 16 makes arraycopy throw
    // IndexOutOfBoundsException, and a negative one makes the array allocation throw
    // NegativeArraySizeException.
    v.FIN = new int[r.fin_count];
    System.arraycopy(r.fin, 0, v.FIN, 0, r.fin_count);

    var door = cByteArray2String(r.door);
    // Only the exact texts "In" and "Out" set a flag. An empty buffer or any other text leaves
    // both isIn and isOut false.
    v.isIn = "In".equals(door);
    v.isOut = "Out".equals(door);

    v.IP = cByteArray2String(r.ip);
    v.EPC = cByteArray2String(r.epc);
    v.UID = cByteArray2String(r.uid);
    v.TID = cByteArray2String(r.tid);
    v.USER = cByteArray2String(r.user);
    v.ID = cByteArray2String(r.id);
    v.RSSI = r.rssi;
    v.TS = r.ts;
    v.TagType = r.tagType;
    // Custom0 is read from custom5, and Custom1 through Custom4 from custom1 through custom4.
    v.Custom0 = cByteArray2String(r.custom5);
    v.Custom1 = cByteArray2String(r.custom1);
    v.Custom2 = cByteArray2String(r.custom2);
    v.Custom3 = cByteArray2String(r.custom3);
    v.Custom4 = cByteArray2String(r.custom4);
    v.Temperature = r.temperature;
    return v;
  }
}
