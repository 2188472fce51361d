// Stand-in for FFmpegKit's session base: runs ffmpeg/ffprobe from org.bytedeco:ffmpeg's jar for this machine.
package com.arthenica.ffmpegkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Runs ffmpeg or ffprobe as a child process unpacked from org.bytedeco's jar, where FFmpegKit runs
 * them inside the app through its native library.
 */
public abstract class Session {
    private static File programDir;

    private final String[] arguments;
    private String output = "";
    private ReturnCode returnCode;

    Session(String[] arguments) {
        this.arguments = arguments;
    }

    public String[] getArguments() {
        return arguments;
    }

    public String getOutput() {
        return output;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** Splits a command line on blanks; double quotes keep a path with blanks in one argument. */
    static String[] parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        boolean quoted = false;
        boolean inArg = false;
        for (char c : command.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                inArg = true;
            } else if (c == ' ' && !quoted) {
                if (inArg) {
                    args.add(arg.toString());
                    arg.setLength(0);
                    inArg = false;
                }
            } else {
                arg.append(c);
                inArg = true;
            }
        }
        if (inArg) {
            args.add(arg.toString());
        }
        return args.toArray(new String[0]);
    }

    void run(String program) {
        List<String> command = new ArrayList<>();
        try {
            command.add(program(program).getPath());
            for (String a : arguments) {
                command.add(a);
            }
            ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(!program.equals("ffprobe"));
            builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
            Process process = builder.start();
            output = read(process.getInputStream());
            returnCode = new ReturnCode(process.waitFor());
        } catch (IOException | InterruptedException e) {
            output = e.toString();
            returnCode = new ReturnCode(1);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /** Unpacks the programs and their libraries from the jar of this machine's platform, once. */
    private static synchronized File program(String name) throws IOException {
        if (programDir == null) {
            String arch = System.getProperty("os.arch");
            // Only Linux arm64 or x86_64 builds are looked for; elsewhere run ends with return
            // code 1.
            String platform = "linux-" + (arch.contains("aarch64") || arch.contains("arm64") ? "arm64" : "x86_64") + "-gpl";
            String prefix = "org/bytedeco/ffmpeg/" + platform + "/";
            URL url = Session.class.getClassLoader().getResource(prefix + "ffmpeg");
            if (url == null) {
                throw new FileNotFoundException(prefix + "ffmpeg");
            }
            JarURLConnection connection = (JarURLConnection) url.openConnection();
            connection.setUseCaches(false);
            File dir = Files.createTempDirectory("ffmpegkit").toFile();
            dir.deleteOnExit();
            try (JarFile jar = connection.getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    JarEntry entry = e.nextElement();
                    if (entry.isDirectory() || !entry.getName().startsWith(prefix)) {
                        continue;
                    }
                    File file = new File(dir, entry.getName().substring(prefix.length()));
                    try (InputStream in = jar.getInputStream(entry)) {
                        Files.copy(in, file.toPath());
                    }
                    file.setExecutable(true);
                    file.deleteOnExit();
                }
            }
            programDir = dir;
        }
        return new File(programDir, name);
    }
}
