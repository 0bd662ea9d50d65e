/*
 * Holds the fixed network strings: server URLs built from one selected domain entry, names of
 * local storage directories, and news feed URLs. Server URLs are rebuilt on each call as https
 * plus domainAdress[domainPos] plus a fixed path, so changing domainPos repoints all four server
 * getters at once.
 */
package computations;

public class Connections {

    /**
     * Index into domainAdress; it must stay within the array's bounds, or every server URL getter
     * throws.
     */
    public static final int domainPos   = 0;
    //list of your domain addresses go here
    public static final String[] domainAdress = {"appserver.example","192.168.43.124",
            "192.168.43.103","10.11.4.79",
            "10.0.0.101","10.21.136.246","10.21.137.195 "};


    //---------------------APP TRANSACTIONS LINKS-------------------------------
    public static String getAppTransactionsIP(){
        // Concatenates the scheme, the selected host and the transactions script path; no port or
        // query is added.
        String  ip          = "https://"+domainAdress[domainPos]+"/beryl/appTransactions2.php";
        return  ip;
    }

    public static String getGalleryAddress(){
        String  galleryAddress       = "https://"+domainAdress[domainPos]+"/beryl/event_organizers/gallery/";
        return  galleryAddress;
    }

    public static String getOrganizationGalleryAddress(){
        String  organizationGalleryAddress       = "https://"+domainAdress[domainPos]+"/beryl/admin/gallery/";
        return  organizationGalleryAddress;
    }

    public static String getArticleGalleryAddress(){
        String  articleGalleryAddress       = "https://"+domainAdress[domainPos]+"/beryl/event_organizers/article_gallery/";
        return  articleGalleryAddress;
    }

    //-----------------DIRECTORY NAMES------------------------
    public static String getOrderImagesDirectory(){
        // Bare names with no slash. DataPopulation.getImageFromDirectory appends them to the app's
        // data root after a slash.
        String  orderImagesDirectory       = "app_order_images";
        return  orderImagesDirectory;
    }

    public static String getCachedImagesDirectory(){
        String  cachedImagesDirectory       = "app_cached_images";
        return  cachedImagesDirectory;
    }

    public static String getRSSFeedsDirectory(){
        String  rSSFeedsDirectory       = "app_rss_feeds";
        return  rSSFeedsDirectory;
    }

    //---------------NEWS FEED RSS LINKS-----------------------------
    public static String getLocalRSSFeedLink(){
        // Feed getters return fixed plain-http URLs instead of building them from domainAdress, so
        // domainPos has no effect on them.
        String  localRSSFeedLink       = "http://www.myjoyonline.com/pages/rss/site_edition.xml";
        return  localRSSFeedLink;
    }

    public static String getBusinessRSSFeedLink(){
        String  businessRSSFeedLink       = "http://www.myjoyonline.com/pages/rss/site_business.xml";
        return  businessRSSFeedLink;
    }

    public static String getSportsRSSFeedLink(){
        String  sportsRSSFeedLink       = "http://allsports.com.gh/rss";
        return  sportsRSSFeedLink;
    }

    public static String getWorldRSSFeedLink(){
        String  worldRSSFeedLink       = "http://feeds.bbci.co.uk/news/world/rss.xml?edition=uk";
        return  worldRSSFeedLink;
    }

    public static String getTechRSSFeedLink(){
        String  techRSSFeedLink       = "http://www.cnet.com/rss/all/";
        return  techRSSFeedLink;
    }

    public static String getLearnRSSFeedLink(){
        String  learnRSSFeedLink       = "http://www.forbes.com/most-popular/feed/";
        return  learnRSSFeedLink;
    }
    //---------------------------------------------------------------
}
