package stub.bank;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the bank server stand-in (stubs/server): the client data files it serves, signed with
 * the stand-in's own test key (data/stand-in-key.pem, whose certificate is the app's raw
 * cbframework_cert) in the layout SignedResource reads: content, a 6-byte version tag, then the
 * RSA signature of the MD5 of content and tag; text files carry tag and signature in Base64
 * inside a closing comment. The version is resource.json's, or for an H5 app's page the app's
 * HTMLVERSION in data/bank.json. resource.json gets the FILELIST hashes of the files it names.
 * The main method re-makes the app's asset data.zip from the same sources:
 * java stub.bank.SignedFiles [dataDir] [src/main/assets/data.zip]
 */
public final class SignedFiles {

    /** The files the app ships in its asset data.zip, with its own pages of data/templates. */
    static final String[] BUNDLED = {"resource.json", "menu.xml", "business.xml"};

    private final PrivateKey key;
    private final Map<String, byte[]> files = new TreeMap<>();
    private final List<String> bundled = new ArrayList<>(Arrays.asList(BUNDLED));

    public SignedFiles(Path dataDir) throws Exception {
        String pem = new String(Files.readAllBytes(dataDir.resolve("stand-in-key.pem")), StandardCharsets.US_ASCII);
        String b64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));

        Path root = dataDir.resolve("files");
        JSONObject resource = new JSONObject(new String(Files.readAllBytes(root.resolve("resource.json")), StandardCharsets.UTF_8));
        byte[] tag = versionTag(resource.getString("VERSION"));
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                String name = root.relativize(p).toString().replace('\\', '/');
                if (!name.equals("resource.json")) {
                    files.put(name, sign(name, Files.readAllBytes(p), tag));
                }
            }
        }
        Map<String, String> versions = new TreeMap<>();
        for (Map.Entry<String, byte[]> page : AppHandlers.templates(dataDir, versions).entrySet()) {
            String version = versions.get(page.getKey());
            files.put(page.getKey(), sign(page.getKey(), page.getValue(), version == null ? tag : versionTag(version)));
            if (page.getKey().indexOf('/') < 0) {
                bundled.add(page.getKey());
            }
        }
        JSONObject list = resource.getJSONObject("FILELIST");
        JSONArray keys = list.getJSONArray("KEY");
        JSONArray values = new JSONArray();
        for (int i = 0; i < keys.length(); i++) {
            byte[] signed = files.get(keys.getString(i));
            if (signed == null) {
                throw new IOException("resource.json names a missing file: " + keys.getString(i));
            }
            values.put(hex(md5(signed, signed.length - signatureLength(keys.getString(i)))));
        }
        list.put("VALUE", values);
        files.put("resource.json", sign("resource.json", resource.toString().getBytes(StandardCharsets.UTF_8), tag));
    }

    /** Recovers the data key a client encrypted with the certificate's public key (zip 4). */
    byte[] unwrap(byte[] wrapped) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key);
        return rsa.doFinal(wrapped);
    }

    /** The signed bytes of a file by its path under files/, or null. */
    public byte[] get(String name) {
        return files.get(name);
    }

    public static String md5Hex(byte[] bytes) throws Exception {
        return hex(md5(bytes, bytes.length));
    }

    public void writeZip(OutputStream out) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String name : bundled) {
                ZipEntry e = new ZipEntry(name);
                e.setTime(0L);
                zip.putNextEntry(e);
                zip.write(files.get(name));
                zip.closeEntry();
            }
        }
    }

    private byte[] sign(String name, byte[] content, byte[] tag) throws Exception {
        String[] comment = comment(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(content);
        if (comment == null) {
            out.write(tag);
        } else {
            out.write(comment[0].getBytes(StandardCharsets.US_ASCII));
            out.write(Base64.getEncoder().encode(tag));
        }
        byte[] signed = out.toByteArray();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, key);
        byte[] signature = rsa.doFinal(md5(signed, signed.length));
        if (comment == null) {
            out.write(signature);
        } else {
            out.write(Base64.getEncoder().encode(signature));
            out.write(comment[1].getBytes(StandardCharsets.US_ASCII));
        }
        return out.toByteArray();
    }

    private int signatureLength(String name) {
        int raw = ((java.security.interfaces.RSAKey) key).getModulus().bitLength() / 8;
        String[] comment = comment(name);
        return comment == null ? raw : (raw + 2) / 3 * 4 + comment[1].length();
    }

    /** Opening and closing comment around tag and signature, by file type; null for raw files. */
    private static String[] comment(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".js")) {
            return new String[] {"//", ""};
        } else if (n.endsWith(".json") || n.endsWith(".css")) {
            return new String[] {"/*", "*/"};
        } else if (n.endsWith(".xml")) {
            return new String[] {"<!--", "-->"};
        }
        return null;
    }

    /** "1.0.0" gives {1,0,0,0,0,0}, as VersionUtils reads it. */
    static byte[] versionTag(String version) {
        byte[] tag = new byte[6];
        String[] parts = version.split("\\.");
        for (int i = 0; i < tag.length && i < parts.length; i++) {
            tag[i] = Byte.parseByte(parts[i]);
        }
        return tag;
    }

    private static byte[] md5(byte[] bytes, int length) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(bytes, 0, length);
        return md.digest();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        Path dataDir = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
        Path out = Paths.get(args.length > 1 ? args[1] : "src/main/assets/data.zip");
        try (OutputStream os = Files.newOutputStream(out)) {
            new SignedFiles(dataDir).writeZip(os);
        }
        System.out.println("wrote " + out);
    }
}
