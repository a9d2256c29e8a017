/*
 * Host callbacks for attachment removal, missing media files, and upload start, completion and
 * failure.
 */
package com.linecorp.lineblog.editor;

public interface SallyEditorInterface {
    void removeFileAttachment(String base64Id);
    void showMediaFileNotFoundDialog();
    void onFileUploadComplete(String thumbnailId);
    void onFileUploadFailure(String thumbnailId);
    void onFileUploadStart(String thumbnailId);
}
