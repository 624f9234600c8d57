/*
 * Mutable holder of eight string fields, all null until they are set. Each of the eight fields has
 * a setter, but only title, image path, description and link have getters, so the other four can
 * be read only through toString.
 */
package com.elretor.network.packet;

public class EmployeeInfoItem {
   
    private String Version = null;      
    private String Title = null;
    private String strImgUrl = null;              
    private String strImgPath = null;
    private String strDesc = null;      //Description
    private String strLink = null;
    private String strSubject = null;   
    private String strGuid = null;      //guid
    
    
    /**
     * Leaves every field null; toString then prints null for each of them.
     */
    public EmployeeInfoItem(){}
    
    public String getTitle(){
        return Title;
    }
    
    public String getImgPath(){
        return strImgPath;
    }
    
    public String getDesc(){
        return strDesc;
    }
    
    public String getLink(){
        return strLink;
    }
    
    /**
     * Setters store the reference as given without any check, so null or empty strings pass
     * through unchanged.
     */
    public void setVersion(String Version){
        this.Version = Version;
    }
    
    public void setTitle(String Title){
        this.Title = Title;
    }
    
    public void setImgUrl(String strImgUrl){
        this.strImgUrl = strImgUrl;
    }
    
    public void setImgPath(String strImgPath){
        this.strImgPath = strImgPath;
    }
    
    public void setDesc(String strDesc){
        this.strDesc = strDesc;
    }
    
    public void setLink(String strLink){
        this.strLink = strLink;
    }
    
    public void setSubject(String strSubject){
        this.strSubject = strSubject;
    }
    
    public void setGuid(String strGuid){
        this.strGuid = strGuid;
    }
    
    @Override
    public String toString(){
        // Lists all eight fields in declaration order, printing null for any field that has not
        // been set, including the four without getters.
        return "EmployeeInfoItem [Version=" + Version + ", " 
                                + "Title=" + Title + ", " 
                                + "strImgUrl=" + strImgUrl + ", " 
                                + "strImgPath=" + strImgPath + ", " 
                                + "strDesc=" + strDesc + ", " 
                                + "strLink=" + strLink + ", "
                                + "strSubject=" + strSubject + ", "
                                + "strGuid=" + strGuid + "]";
    }

}
