package util;

import com.bumptech.glide.load.engine.GlideException;

public class GlideUtil {

    /**
     * The failure and the root causes under it, one per line.
     */
    public static String getErrorMessage(GlideException e) {
        if (e == null) {
            return "unknown error";
        }
        StringBuilder builder = new StringBuilder(String.valueOf(e.getMessage()));
        for (Throwable cause : e.getRootCauses()) {
            builder.append('\n').append(cause.getClass().getSimpleName()).append(": ").append(cause.getMessage());
        }
        return builder.toString();
    }
}
