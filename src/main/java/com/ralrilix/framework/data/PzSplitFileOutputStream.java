/*
 * Splits one file on disk into numbered parts of at most one megabyte each. Each part is named
 * output path + base name + part number + extension, starting at 1, which is the naming scheme
 * PzSplitFileInputStream opens when it reads pieces back in order.
 */
package com.ralrilix.framework.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PzSplitFileOutputStream {

    private String inputDBPath=null;
    private String outputDBPath = null;
    private String baseName;
    private String extension;
    
    public PzSplitFileOutputStream( String inputDBPath, String outputDBPath, String baseName, String extension )
    {
    	this.baseName = baseName;
    	this.extension = extension;
    	this.inputDBPath = inputDBPath;
    	this.outputDBPath = outputDBPath;
    }
     
      
    public void splitFile() throws IOException{
             
        final int CHUNKSIZE = 1024*1024; //1 megabyte
        byte[] buffer = new byte[1024];
        int part = 1;
        
    	// Open the file to split as the input stream
        File file = new File( this.inputDBPath+baseName+extension);
        FileInputStream fis = new FileInputStream(file);
    	
           
        while(true){
              
            FileOutputStream output = new FileOutputStream(new File(this.outputDBPath+baseName+part+extension));
              
            // CHUNKSIZE/buffer.length gives 1024 reads of up to 1024 bytes each, so a part holds
            // at most 1 MB before the next part file is opened.
            for (int i=0; i< CHUNKSIZE/buffer.length; i++)
              
            {
                int bytesRead = fis.read(buffer);                 
                if (bytesRead > 0)
                {
                    output.write(buffer,0,bytesRead);
                }
                // Any read shorter than the buffer, including -1 at end of file, is taken as the
                // end of input: both streams close and splitting stops.
                if (bytesRead < buffer.length) 
                {      	                	
                	fis.close();
                    output.close();
                    return;
                }
            }    
             
            output.close();
            part++;
        }
    }
}
