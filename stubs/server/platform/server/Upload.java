package platform.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Multipart upload at /file/fss/upload/permanent (?token=, and ?fileId= when the server handed out the address): the file is
 * kept and served back at its filePath; "uploads" in the state holds each upload's {fileId, filePath}.
 */
public class Upload {

    static void register(PlatformServer s) {
        State st = s.state();
        s.route("/file/fss/upload/permanent", c -> {
            if (!c.body.has("file")) throw new ApiError("100006", "part file is required");
            JsonObject f = c.body.getAsJsonObject("file");
            // an upload to an address the server handed out keeps the file id given with it
            JsonObject r = new JsonObject();
            r.addProperty("fileId", c.query.containsKey("fileId") ? c.query.get("fileId") : f.get("fileId").getAsString());
            r.add("filePath", f.get("filePath"));
            st.array("uploads").add(r.deepCopy());
            return r;
        });
    }

    /** The form's text parts as strings, and each file part stored in {@link State#files} as {fileId, filePath, fileName}. */
    static JsonObject parse(State state, String contentType, byte[] raw) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) throw new ApiError("100005", "no multipart boundary", 400);
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        JsonObject form = new JsonObject();
        for (int at = text.indexOf(boundary); at >= 0; ) {
            int headStart = at + boundary.length() + 2;
            int next = text.indexOf("\r\n" + boundary, headStart);
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = text.substring(headStart, headEnd);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            byte[] content = Arrays.copyOfRange(raw, headEnd + 4, next);
            if (name != null && fileName != null) {
                String id = state.newFileId();
                String path = "/file/fss/permanent/" + id + "/" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                state.files.put(path, content);
                JsonObject f = new JsonObject();
                f.addProperty("fileId", id);
                f.addProperty("filePath", path);
                f.addProperty("fileName", fileName);
                form.add(name, f);
            } else if (name != null) {
                form.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
        return form;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }
}
