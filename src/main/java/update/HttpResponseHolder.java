package update;

/**
 * A published app release, as parsed from the release manifest (AppUtils.parseUpdateInfo):
 * download url, lower-case hex SHA-256 and size in bytes (-1 when unknown).
 */
public final class HttpResponseHolder {
    public final String versionName;
    public final int versionCode;
    public final String url;
    public final String sha256;
    public final long size;
    public final int minSupported;

    public HttpResponseHolder(String versionName, int versionCode, String url, String sha256, long size, int minSupported) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.url = url;
        this.sha256 = sha256;
        this.size = size;
        this.minSupported = minSupported;
    }

    /** True for a SHA-256 written as 64 lower-case hex digits (AppUtils.parseUpdateInfo lower-cases first). */
    public static boolean isValidSha256(String sha256) {
        return sha256.length() == 64 && sha256.chars().allMatch(c -> (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f'));
    }
}
