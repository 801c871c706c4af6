/*
 * Stand-in for the analytics SDK's internals (small working replacement): something to upload.
 */
package athena.lib.core.file;

public interface UploadTask {
}
