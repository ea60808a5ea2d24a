/*
 * Stand-in for the social sign-in SDK's wall post, which is not available here: the fields of a
 * post that the network's dialog shows.
 */
package com.my.mcsocial;

public class MCSPost {
    public String message;
    public String name;
    public String caption;
    public String description;
    public String link;
    public String imageURL;
}
