package blackboard.ecomm.config;

import java.io.Serializable;

/**
 * Bean providing convenience for export config u.i.
 */
public class OLCOReportConfigurationBean implements Serializable
{

    /**
     * The start date
     */
    private String    _startDate      = "";   
         
    /**
     * The number of months
     */
    private String    _numOfMonths = "";    

    /**
     * Constructor
     */
    public OLCOReportConfigurationBean()
    {
        
    }
    
	/**
	 * Both fields are text and start empty. ReportSettings turns an empty value into 1 when
	 * loading.
	 */
	private static final long serialVersionUID = -3451608873574708287L;

	/**
     * Sets the start Date
     * @param value
     */
    public void setStartDate(String value)
    {
        // ReportSettings parses this with Integer.parseInt, so a non-numeric value makes
        // ReportSettings.load throw NumberFormatException.
        _startDate = value;
    }
    
    /**
     * @return the start date
     */
    public String getStartDate()
    {
        return _startDate;
    }
 
    /**
     * Sets the num of months
     * @param value
     */
    public void setNumOfMonths(String value)
    {
        _numOfMonths = value;
    }
    
    /**
     * @return the number of months
     */
    public String getNumOfMonths()
    {
        return _numOfMonths;
    }     
       
}
