/*
 * Plain holder for one video in a course listing. It keeps nine text fields with paired accessors
 * and no logic. Category and course ids link the video to its parents, and three separate fields
 * hold low, medium and high values.
 */
package in.qualalio.training.activity.model;

public class VideoListModel {

	/**
	 * low, medium and high are independent strings. No field picks among them, so the caller
	 * chooses which one to use.
	 */
	private String video_id, category_id, course_id, video_title, video_description, video_thumbnail, low, medium, high;

	public VideoListModel() {
	}

	/**
	 * Nine String parameters taken by position; note the order low, medium, high, while the
	 * accessors below appear as low, high, medium.
	 */
	public VideoListModel(String video_id, String category_id, String course_id, String video_title,  String video_description, String video_thumbnail, String low, String medium, String high) {
		this.video_id = video_id;
		this.category_id = category_id;
		this.course_id = course_id;
		this.video_title = video_title;
		this.video_description = video_description;
		this.video_thumbnail = video_thumbnail;
		this.low = low;
		this.medium = medium;
		this.high = high;
	}

	public String getVideoId() {
		return video_id;
	}
	public void setVideoId(String video_id) {
		this.video_id = video_id;
	}
	public String getCategoryId() {
		return category_id;
	}
	public void setCategoryId(String category_id) {
		this.category_id = category_id;
	}
	public String getCourseId() {
		return course_id;
	}
	public void setCourseId(String course_id) {
		this.course_id = course_id;
	}
	public String getVideoTitle() {
		return video_title;
	}
	public void setVideoTitle(String video_title) {
		this.video_title = video_title;
	}
	public String getVideoDescription() {
		return video_description;
	}
	public void setVideoDescription(String video_description) {
		this.video_description = video_description;
	}
	public String getVideoThumbnail() {
		return video_thumbnail;
	}
	public void setVideoThumbnail(String video_thumbnail) {
		this.video_thumbnail = video_thumbnail;
	}
	public String getLow(){
		return low;
	}
	public void setLow(String low){
		this.low = low;
	}
	public String getHigh(){
		return high;
	}
	public void setHigh(String high){
		this.high = high;
	}
	public String getMedium(){
		return medium;
	}
	public void setMedium(String medium){
		this.medium = medium;
	}
	
}
