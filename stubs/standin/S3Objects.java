// Stand-in for the messaging/backend server, which can't be had: its S3 object store (path style
// PUT, GET and HEAD), kept as files under <dataDir>/s3/.
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Objects at {@code /<bucket>/<key...>}, each one a file {@code <root>/<bucket>/<key>}. PUT stores
 * the body (decoded from aws-chunked when the SDK streams it signed in chunks) and answers its
 * ETag, the hex MD5 of the content, which the SDK compares with the MD5 it computed; GET and HEAD
 * answer the content with Content-Length, Content-Type and the same ETag, or 404.
 */
public class S3Objects {
    private final File root;
    private final Map<String, String> contentTypes = new ConcurrentHashMap<>();

    public S3Objects(File root) {
        this.root = root;
    }

    public MockResponse handle(RecordedRequest request) {
        String path = request.getPath();
        int query = path.indexOf('?');
        // The query string is dropped, so parameters and subresources such as versionId or acl are
        // ignored here, while S3 acts on them.
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String[] parts = path.substring(1).split("/", 2);
        // A path without a key, such as GET /<bucket> to list a bucket, is refused here with 400,
        // whereas S3 answers such a GET with a listing of the bucket's objects.
        if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            return error(400, "InvalidRequest", "path is not /<bucket>/<key>");
        }
        String bucket;
        String key;
        try {
            bucket = URLDecoder.decode(parts[0].replace("+", "%2B"), "UTF-8");
            key = URLDecoder.decode(parts[1].replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return error(400, "InvalidURI", "cannot decode " + path);
        }
        File file = file(bucket, key);
        if (file == null) {
            return error(400, "InvalidURI", "bad key " + key);
        }
        // No request signature or credentials are checked and the bucket need not exist, unlike
        // S3, which refuses unsigned requests to private buckets and answers NoSuchBucket for a
        // missing bucket.
        try {
            switch (request.getMethod()) {
                case "PUT":
                    byte[] body = request.getBody().readByteArray();
                    if (isAwsChunked(request)) {
                        body = decodeAwsChunked(body);
                    }
                    String type = request.getHeader("Content-Type");
                    put(bucket, key, body, type);
                    return new MockResponse().setHeader("ETag", "\"" + md5Hex(body) + "\"");
                case "GET":
                case "HEAD":
                    if (!file.isFile()) {
                        return error(404, "NoSuchKey", "The specified key does not exist.");
                    }
                    byte[] data = Files.readAllBytes(file.toPath());
                    MockResponse response = new MockResponse()
                            .setHeader("Content-Type", contentType(file))
                            .setHeader("ETag", "\"" + md5Hex(data) + "\"");
                    if (request.getMethod().equals("GET")) {
                        return response.setBody(new Buffer().write(data));
                    }
                    return response.setHeader("Content-Length", data.length);
                // DELETE falls here and gets 405, while S3 deletes the object on DELETE.
                default:
                    return error(405, "MethodNotAllowed", request.getMethod() + " is not served");
            }
        } catch (IllegalArgumentException e) {
            return error(400, "IncompleteBody", e.getMessage());
        } catch (IOException e) {
            return error(500, "InternalError", e.getMessage());
        }
    }

    /** Stores an object, replacing any earlier one under the key. */
    public void put(String bucket, String key, byte[] data, String contentType) throws IOException {
        File file = file(bucket, key);
        if (file == null) {
            throw new IOException("bad key " + key);
        }
        file.getParentFile().mkdirs();
        File temp = new File(file.getParentFile(), file.getName() + ".part" + Thread.currentThread().getId());
        OutputStream out = new FileOutputStream(temp);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (contentType != null && !contentType.isEmpty()) {
            contentTypes.put(file.getPath(), contentType);
        }
    }

    /** The file of an object, or null for a name that would leave the bucket's folder. */
    private File file(String bucket, String key) {
        if (bucket.contains("/") || bucket.startsWith(".")) {
            return null;
        }
        for (String segment : key.split("/")) {
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..")) {
                return null;
            }
        }
        return new File(new File(root, bucket), key);
    }

    private String contentType(File file) {
        String type = contentTypes.get(file.getPath());
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(file.getName());
        }
        return type == null ? "application/octet-stream" : type;
    }

    private static boolean isAwsChunked(RecordedRequest request) {
        String encoding = request.getHeader("Content-Encoding");
        String sha = request.getHeader("x-amz-content-sha256");
        return (encoding != null && encoding.contains("aws-chunked")) || (sha != null && sha.startsWith("STREAMING-"));
    }

    /**
     * Decodes {@code <hex-size>;chunk-signature=<sig>\r\n<data>\r\n} chunks up to the empty last
     * chunk {@code 0;chunk-signature=<sig>\r\n\r\n}.
     */
    static byte[] decodeAwsChunked(byte[] body) {
        Buffer out = new Buffer();
        int pos = 0;
        while (true) {
            int eol = indexOfCrlf(body, pos);
            if (eol < 0) {
                throw new IllegalArgumentException("aws-chunked body ends inside a chunk header");
            }
            String header = new String(body, pos, eol - pos, StandardCharsets.US_ASCII);
            int semicolon = header.indexOf(';');
            int size;
            try {
                size = Integer.parseInt((semicolon < 0 ? header : header.substring(0, semicolon)).trim(), 16);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("bad aws-chunked header: " + header);
            }
            // The chunk-signature after the semicolon is never verified here, whereas S3 checks
            // the signature of each chunk and refuses a mismatch.
            pos = eol + 2;
            if (size == 0) {
                return out.readByteArray();
            }
            if (size < 0 || pos + size + 2 > body.length) {
                throw new IllegalArgumentException("aws-chunked body ends inside a chunk");
            }
            out.write(body, pos, size);
            pos += size + 2;
        }
    }

    private static int indexOfCrlf(byte[] body, int from) {
        for (int i = from; i + 1 < body.length; i++) {
            if (body[i] == '\r' && body[i + 1] == '\n') {
                return i;
            }
        }
        return -1;
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse error(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</Message></Error>";
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/xml").setBody(xml);
    }
}
