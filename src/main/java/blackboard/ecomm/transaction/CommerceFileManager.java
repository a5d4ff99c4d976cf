package blackboard.ecomm.transaction;

import blackboard.persist.Id;
import blackboard.persist.PkId;
import blackboard.platform.filesystem.AbstractFileManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.filesystem.FileSystemServiceFactory;

import java.io.File;

/**
 * <p>CommerceFileManager provides a standardized
 * way to locate files used in the ecommerce module.</p>
 * 
 */
public class CommerceFileManager extends AbstractFileManager
{
    /**
     * Retrieve the filedescriptor to the product's root directory. The folder is created
     * under the VI data directory if it does not exist yet.
     * 
     * @param productPk1 the product's primary key
     * @return the file descriptor of the product's root directory
     * @throws FileSystemException if an error occurs while accessing the directory
     */
    public File getProductDirectory(Integer productPk1) throws FileSystemException
    {
        try
        {
            // Relative to the data directory, e.g. key 42 gives ecommerce/product/42/ using the
            // platform separator.
            String strProductPath = "ecommerce" + File.separatorChar + "product" + File.separatorChar + productPk1.toString() + File.separatorChar;
            File fProductDir = new File(FileSystemServiceFactory.getInstance().getVIDataDirectory(), strProductPath);
            // Created on first access; the same descriptor is returned whether or not the folder
            // already existed.
            if (!fProductDir.exists())
            {
                fProductDir.mkdirs();
            }
            return fProductDir;
        }
        catch(Exception e)
        {
            // Any failure, including a null key, is rethrown as FileSystemException with a
            // localized message.
            String errMsg = buildMessage("filesys.err.dir.Product");
            throw new FileSystemException(errMsg, e);
        }
    }
    
    /**
     * Web path always uses '/', whatever the platform, e.g. key 42 gives /ecommerce/product/42/. A
     * null key ends in FileSystemException.
     */
    public String getWebProductDirectory(Integer productPk1) throws FileSystemException
    {
        StringBuilder webProductDir = new StringBuilder();

        try
        {
            webProductDir.append('/');
            webProductDir.append("ecommerce");
            webProductDir.append('/');
            webProductDir.append("product");    
            webProductDir.append('/');
            webProductDir.append(productPk1.toString());
            webProductDir.append('/');
            
        }
        catch (Exception e)
        {
            String errMsg = buildMessage("filesys.err.dir.product");
            throw new FileSystemException(errMsg, e);
        }
        return (webProductDir.toString());
    }
    
    
    /* (non-Javadoc)
     * @see blackboard.platform.filesystem.AbstractFileManager#getRootDirectory(blackboard.persist.Id)
     */
    @Override
    public File getRootDirectory(Id productId)
            throws FileSystemException {
        // The int key is boxed to Integer, so this route never passes a null key.
        return getProductDirectory(getIdPk1(productId));
    }

    /**
     * Ids that are not PkId map to 0 and so resolve to product folder 0.
     */
    private int getIdPk1(Id id)
    {
        if(id instanceof PkId)
        {
            return ((PkId)id).getPk1();
        }
        else
        {
            return 0;
        }
    }

    /* (non-Javadoc)
     * @see blackboard.platform.filesystem.AbstractFileManager#getWebRootDirectory(blackboard.persist.Id)
     */
    @Override
    public String getWebRootDirectory(Id productId)
            throws FileSystemException {
        return getWebProductDirectory(getIdPk1(productId));
    }

}
