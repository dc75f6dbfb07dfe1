/*
 * Plain data holder for one course as listed under a category. It keeps fourteen text fields with
 * matching getters and setters and no logic between them. The full constructor fills every field
 * in one call. The no-argument constructor leaves every field null until each setter is called.
 */
package in.qualalio.training.activity.model;

public class CategoryCourseModel {
	/**
	 * Every value is a String, including fee, duration, subscribed flag and status, so callers
	 * must parse or compare them as text. Two separate pairs hold Hindi text:
	 * title_hindi/description_hindi and courseNameHindi/courseDescHindi. Setting one pair never
	 * updates the other.
	 */
	private String id, title, title_hindi, thumbnailUrl, description, description_hindi, course_slug, course_fee,course_duration, subscribed, catName, courseStatus, courseNameHindi, courseDescHindi;

	public CategoryCourseModel() {
	}

	/**
	 * All fourteen parameters are Strings taken by position, so swapping two arguments still
	 * compiles and silently stores values in the wrong fields. The order is: id, title, Hindi
	 * title, thumbnail URL, description, Hindi description, slug, fee, duration, subscribed,
	 * category name, status, Hindi course name, Hindi course description.
	 */
	public CategoryCourseModel(String id, String title, String title_hindi, String thumbnailUrl,
			String description, String description_hindi, String course_slug, String course_fee, String course_duration, String subscribed, String catName, String courseStatus, String courseNameHindi, String courseDescHindi) {
		this.id = id;
		this.title = title;
		this.title_hindi = title_hindi;
		this.thumbnailUrl = thumbnailUrl;
		this.description = description;
		this.description_hindi = description_hindi;
		this.course_slug = course_slug;
		this.course_fee = course_fee;
		this.course_duration = course_duration;
		this.subscribed = subscribed;
		this.catName = catName;
		this.courseStatus = courseStatus;
		this.courseNameHindi = courseNameHindi;
		this.courseDescHindi = courseDescHindi;

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Accessor names use camel case while the fields use underscores, so getTitleHindi reads
	 * title_hindi; getCourseNameHindi further down reads the separate courseNameHindi field.
	 */
	public String getTitleHindi() {
		return title_hindi;
	}

	public void setTitleHindi(String title_hindi) {
		this.title_hindi = title_hindi;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescriptionHindi() {
		return description_hindi;
	}

	public void setDescriptionHindi(String description_hindi) {
		this.description_hindi = description_hindi;
	}

	public String getCourseSlug() {
		return course_slug;
	}

	public void setCourseSlug(String course_slug) {
		this.course_slug = course_slug;
	}

	public String getCourseFee() {
		return course_fee;
	}

	public void setCourseFee(String course_fee) {
		this.course_fee = course_fee;
	}

	public String getCourseDuration() {
		return course_duration;
	}

	public void setCourseDuration(String course_duration) {
		this.course_duration = course_duration;
	}

	public String getSubscribed() {
		return subscribed;
	}

	public void setSubscribed(String subscribed) {
		this.subscribed = subscribed;
	}

	public String getCatName(){
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getCourseStatus(){
		return courseStatus;
	}

	public void setCourseStatus(String courseStatus){
		this.courseStatus = courseStatus;
	}

	public String getCourseNameHindi(){
		return courseNameHindi;
	}

	public void setCourseNameHindi(String courseNameHindi){
		this.courseNameHindi = courseNameHindi;
	}

	public String getCourseDescHindi(){
		return courseDescHindi;
	}

	public void setCourseDescHindi(String courseDescHindi){
		this.courseDescHindi = courseDescHindi;
	}

}
