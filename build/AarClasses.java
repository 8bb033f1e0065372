// Build step: copies the classes in each AAR's classes.jar (arg 0, a class path) into a folder
// (arg 1), since Maven puts no AAR on a class path.
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class AarClasses {
  public static void main(String[] args) throws IOException {
    Path out = Path.of(args[1]);
    for (String aar : args[0].split(File.pathSeparator)) {
      if (aar.isEmpty()) continue;
      try (ZipFile zip = new ZipFile(aar)) {
        ZipEntry classes = zip.getEntry("classes.jar");
        if (classes == null) continue;
        try (ZipInputStream in = new ZipInputStream(zip.getInputStream(classes))) {
          for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String name = e.getName();
            if (!name.endsWith(".class") || name.startsWith("META-INF/") || name.equals("module-info.class")) continue;
            Path target = out.resolve(name);
            Files.createDirectories(target.getParent());
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
  }
}
