// Stand-in for Qiniu cloud storage as qiniu-android-sdk 7.3.15 calls it: the zone query
// (https://uc.qbox.me/v2/query), form upload and block upload (mkblk/bput/mkfile) on the up hosts,
// and the log host. An upload stores the file and creates the article attachment the upload token's
// callback would have created, answering {"attachid": ...}.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import static server.StandInServer.*;

class Qiniu {
    static final Map<String, ByteArrayOutputStream> BLOCKS = new HashMap<>();

    static JsonElement handle(Req r) throws Exception {
        // The zone answer is fixed and ignores the ak and bucket in the query, unlike Qiniu, which
        // answers with the up hosts of the bucket's own region.
        if (r.host.startsWith("uc.")) {
            JsonObject up = new JsonObject();
            up.add("acc", J("main", new String[]{"upload.qiniup.com"}, "backup", new String[]{"upload-jjh.qiniup.com"}));
            up.add("src", J("main", new String[]{"up.qiniup.com"}, "backup", new String[]{"up-jjh.qiniup.com"}));
            up.add("old_acc", J("main", new String[]{"upload.qbox.me"}, "backup", new String[]{"up.qbox.me"}));
            up.add("old_src", J("main", new String[]{"up.qbox.me"}, "backup", new String[]{"up.qbox.me"}));
            return J("ttl", 86400, "up", up);
        }
        // The log host's body is dropped and an empty object returned; nothing is recorded.
        if (r.host.startsWith("uplog.")) {
            return new JsonObject();
        }
        String auth = String.valueOf(r.hd.get("authorization")).replaceFirst("^UpToken ", "");
        Map<String, Object> form = r.contentType.startsWith("multipart/") ? multipart(r.body, r.contentType) : new HashMap<>();
        // The token is only looked up in Api.UPTOKENS, whereas Qiniu checks the token's signature,
        // scope and deadline.
        if (!Api.UPTOKENS.contains(form.containsKey("token") ? form.get("token") : auth)) {
            return J("_status", 401, "error", "bad token");
        }
        String[] seg = r.path.split("/");
        if (seg[0].equals("mkblk") || seg[0].equals("bput")) {
            ByteArrayOutputStream blk = seg[0].equals("mkblk") ? new ByteArrayOutputStream() : BLOCKS.get(seg[1]);
            if (blk == null) {
                return J("_status", 701, "error", "invalid ctx");
            }
            String ctx = seg[0].equals("mkblk") ? "ctx" + id() : seg[1];
            BLOCKS.put(ctx, blk);
            blk.write(r.body);
            CRC32 c = new CRC32();
            c.update(r.body);
            // checksum is left empty, while Qiniu answers a real checksum of the block next to its
            // crc32.
            return J("ctx", ctx, "checksum", "", "crc32", c.getValue(), "offset", blk.size(), "host", "http://" + r.host);
        }
        if (seg[0].equals("mkfile")) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (String ctx : new String(r.body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream blk = BLOCKS.remove(ctx);
                if (blk == null) {
                    return J("_status", 701, "error", "invalid ctx");
                }
                all.write(blk.toByteArray());
            }
            for (int i = 2; i + 1 < seg.length; i += 2) {
                form.put(seg[i].equals("fname") ? "filename" : seg[i],
                        new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8));
            }
            form.put("file", all.toByteArray());
        }
        if (!(form.get("file") instanceof byte[])) {
            return J("_status", 400, "error", "file is empty");
        }
        return attach((byte[]) form.get("file"), form);
    }

    /** Stores the file and creates the attachment of article x:articleId. */
    static JsonElement attach(byte[] data, Map<String, Object> f) throws Exception {
        JsonObject art = Api.ARTICLES.get(String.valueOf(f.get("x:articleId")));
        if (art == null) {
            return J("_status", 579, "error", "callback failed: no such article");
        }
        String name = String.valueOf(f.get("filename")).toLowerCase();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        int[] wh = size(data);
        String type = ext.matches("jpe?g|png|gif|webp|bmp") || wh != null ? "image"
                : ext.matches("mp4|3gp|mov|avi|mkv") ? "video" : ext.matches("amr|mp3|aac|m4a|wav|ogg") ? "audio" : "application";
        String id = id();
        String key = "att/" + id + (ext.isEmpty() ? "" : "." + ext);
        FILES.put(key, data);
        String thumb = CDN + key;
        if (type.equals("video")) {
            wh = new int[]{640, 360};
            FILES.put("att/" + id + "_thumb.png", png(64, 36, 0x333333));
            thumb = CDN + "att/" + id + "_thumb.png";
        }
        long secs = type.equals("audio") ? Math.max(1, ext.equals("amr") ? (data.length - 6) / 1600 : data.length / 16000) : 0;
        JsonObject a = J("fileid", id, "articleId", s(art, "articleid"), "clientattachid", String.valueOf(f.getOrDefault("x:clientAttachId", "")),
                "fileType", type, "url", CDN + key, "thumb", thumb, "thumbWidth", String.valueOf(wh == null ? 0 : wh[0]),
                "thumbHeight", String.valueOf(wh == null ? 0 : wh[1]), "audiosecondcount", String.valueOf(secs),
                "rotate", String.valueOf(f.getOrDefault("x:rotate", "0")), "sort", "0", "bound", false);
        Api.ATTACH.put(id, a);
        // The hash is Java's Arrays.hashCode of the bytes, not Qiniu's etag, which is built from
        // SHA-1 digests of the file's blocks.
        return J("attachid", id, "key", key, "hash", Long.toHexString(Arrays.hashCode(data) & 0xffffffffL));
    }

    static Map<String, Object> multipart(byte[] b, String ct) {
        byte[] bd = ("--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Object> m = new HashMap<>();
        for (int i = find(b, bd, 0), he, next; i >= 0; i = next) {
            if ((he = find(b, crlf2, i)) < 0 || (next = find(b, bd, he + 4)) < 0) {
                break;
            }
            String head = new String(b, i + bd.length, he - i - bd.length, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, he + 4, next - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                m.put("filename", head.replaceAll("(?s).*?filename=\"([^\"]*)\".*", "$1"));
                m.put(name, data);
            } else {
                m.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static int find(byte[] b, byte[] n, int from) {
        outer:
        for (int i = from; i <= b.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) {
                if (b[i + j] != n[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
