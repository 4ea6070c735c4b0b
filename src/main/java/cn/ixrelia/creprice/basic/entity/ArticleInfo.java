package cn.ixrelia.creprice.basic.entity;


/**
 * 资讯文章
 */
public class ArticleInfo implements NewsInfo, Cloneable {

    private String articleId;
    private String title;
    private String articleTitle;
    private String content;
    private String expert;
    private String show;
    private String articleImg;
    private String cityName;
    private String typeA;
    private String typeB;
    private String typeACode;
    private String typeBCode;
    private String source;
    private String commentAgo;
    private int commentCnt;
    private String uid;
    private String bookingTime;
    private String updateTime;
    private String confirmUid;
    private String confirmTime;
    private String keywords;
    private String videoId;
    private String author;
    /** 列表里的头条 */
    private boolean headline;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getArticleImg() {
        return articleImg;
    }

    public void setArticleImg(String articleImg) {
        this.articleImg = articleImg;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setTypeA(String typeA) {
        this.typeA = typeA;
    }

    public void setTypeB(String typeB) {
        this.typeB = typeB;
    }

    public void setTypeACode(String typeACode) {
        this.typeACode = typeACode;
    }

    public void setTypeBCode(String typeBCode) {
        this.typeBCode = typeBCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCommentAgo(String commentAgo) {
        this.commentAgo = commentAgo;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setConfirmUid(String confirmUid) {
        this.confirmUid = confirmUid;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isHeadline() {
        return headline;
    }

    public void setHeadline(boolean headline) {
        this.headline = headline;
    }
}
