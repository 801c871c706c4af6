/*
 * Stand-in for the analytics SDK's internals (small working replacement): one event file to upload.
 */
package athena.lib.core.file;

import java.io.File;

public class FileUploadTask implements UploadTask {

    public final long appId;
    public final File file;
    public final int cond;

    public FileUploadTask(long appId, File file, int cond) {
        this.appId = appId;
        this.file = file;
        this.cond = cond;
    }
}
