/*
 * Holds a cid, a uid and a status. The two-argument constructor leaves status at 0, which toString
 * then prints.
 */
package com.elretor.network.offline;

public class GroupUser
{
    private int cid;
    private int uid;
    private int status;
    
    public GroupUser(int cid, int uid){
        this.cid = cid;
        this.uid = uid;
    }
    
    public GroupUser(int cid, int uid, int status){
        this.cid = cid;
        this.uid = uid;
        this.status = status;
    }
    
    @Override
    public String toString()
    {
        return "GroupUser [cid=" + cid + ", uid=" + uid + ", status=" + status + "]";
    }
    
    
}
