// Stand-in for the portal platform's class CATUploadButton: the user picks a file ("activate"),
// its bytes go to the target stream the dialog gives, then "upload" tells the dialog it arrived.
package com.lanvebex.catjdialog;

import java.io.IOException;
import java.io.OutputStream;

public class CATUploadButton extends CATDialog {

    private OutputStream target;
    private String source;

    public CATUploadButton(CATDialog parent, String name) {
        super(parent, name);
    }

    public void setTargetStream(OutputStream target) throws IOException {
        this.target = target;
    }

    /** The path of the uploaded file on the user's machine. */
    public String getSource() {
        return source;
    }

    /** The user uploads the file of that client path with that content. */
    public void upload(String clientPath, byte[] content) throws IOException {
        fire("activate", null);
        if (target != null) {
            target.write(content);
            target.flush();
        }
        source = clientPath;
        fire("upload", clientPath);
    }
}
