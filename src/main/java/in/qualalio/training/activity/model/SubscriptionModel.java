/*
 * Plain holder for one course subscription. It keeps eleven text fields covering course identity,
 * English and Hindi name and description, start and end dates, fee, status, duration and thumbnail
 * URL. No method derives or checks anything. Whatever the constructor or setters receive is
 * returned unchanged. The no-argument constructor leaves all fields null.
 */
package in.qualalio.training.activity.model;

public class SubscriptionModel {

	/**
	 * Dates, fee and duration are stored as text, so nothing here checks that the end date follows
	 * the start date or that the fee is numeric.
	 */
	private String course_id, course_name, course_name_hindi, course_description, course_description_hindi, start_date, end_date, course_fee, status, duration, thumbnailUrl;

	public SubscriptionModel() {
	}

	/**
	 * Eleven String parameters assigned by position: id, name, Hindi name, description, Hindi
	 * description, start date, end date, fee, status, duration, thumbnail URL; wrong order still
	 * compiles but misfiles the values.
	 */
	public SubscriptionModel(String course_id, String course_name, String course_name_hindi, String course_description, String course_description_hindi, String start_date, String end_date, String course_fee, String status,
			String duration, String thumbnailUrl) {
		this.course_id = course_id;
		this.course_name = course_name;
		this.course_name_hindi = course_name_hindi;
		this.course_description = course_description;
		this.course_description_hindi = course_description_hindi;
		this.start_date = start_date;
		this.end_date = end_date;
		this.course_fee = course_fee;
		this.status = status;
		this.duration = duration;
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getCourseId() {
		return course_id;
	}

	public void setCourseId(String course_id) {
		this.course_id = course_id;
	}

	public String getCourseName() {
		return course_name;
	}

	public void setCourseName(String course_name) {
		this.course_name = course_name;
	}

	/**
	 * The Hindi name and description have their own fields, and the English setters never touch
	 * them.
	 */
	public String getCourseNameHindi(){
		return course_name_hindi;
	}

	public void setCourseNameHindi(String course_name_hindi){
		this.course_name_hindi = course_name_hindi;
	}

	public String getCourseDescription() {
		return course_description;
	}

	public void setCourseDescription(String course_description) {
		this.course_description = course_description;
	}

	public String getCourseDescriptionHindi(){
		return course_description_hindi;
	}

	public void setCourseDescriptionHindi(String course_description_hindi){
		this.course_description_hindi = course_description_hindi;
	}

	public String getStartDate() {
		return start_date;
	}

	public void setStartDate(String start_date) {
		this.start_date = start_date;
	}

	public String getEndDate() {
		return end_date;
	}

	public void setEndDate(String end_date) {
		this.end_date = end_date;
	}

	public String getCourseFee() {
		return course_fee;
	}

	public void setCourseFee(String course_fee) {
		this.course_fee = course_fee;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

}
