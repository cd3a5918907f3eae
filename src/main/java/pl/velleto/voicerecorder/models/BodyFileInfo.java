/*
 * Describes a file by its MIME type, name and size, all assigned directly.
 */
package pl.velleto.voicerecorder.models;

public class BodyFileInfo {
    
    public String fileMime;
    public String fileName;
    public long fileSize;
    
    public BodyFileInfo() {
    	
    }
}
