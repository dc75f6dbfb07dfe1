/*
 * Plain holder for one sample video's details. It keeps six text fields with paired getters and
 * setters and no logic between them. The full constructor sets all six at once. The no-argument
 * constructor leaves them null for the setters to fill.
 */
package in.qualalio.training.activity.model;

public class SampleVideoModel {

	/**
	 * Visibility is kept as raw text like every other field, so any check on it is a string
	 * comparison made by the caller.
	 */
	private String sample_video_id, sample_video_title, sample_video_description, sample_video_link, sample_video_thumbnail, sample_video_visibility;

	public SampleVideoModel() {
	}


	/**
	 * Six String parameters bound by position in the order id, title, description, link,
	 * thumbnail, visibility; a swapped pair still compiles and stores the values in the wrong
	 * fields.
	 */
	public SampleVideoModel(String sample_video_id, String sample_video_title, String sample_video_description, String sample_video_link,  String sample_video_thumbnail, String sample_video_visibility) {
		this.sample_video_id = sample_video_id;
		this.sample_video_title = sample_video_title;
		this.sample_video_description = sample_video_description;
		this.sample_video_link = sample_video_link;
		this.sample_video_thumbnail = sample_video_thumbnail;
		this.sample_video_visibility = sample_video_visibility;
	}

	public String getSampleVideoId() {
		return sample_video_id;
	}

	public void setSampleVideoId(String sample_video_id) {
		this.sample_video_id = sample_video_id;
	}

	public String getSampleVideoTitle() {
		return sample_video_title;
	}

	public void setSampleVideoTitle(String sample_video_title) {
		this.sample_video_title = sample_video_title;
	}

	public String getSampleVideoDescription() {
		return sample_video_description;
	}

	public void setSampleVideoDescription(String sample_video_description) {
		this.sample_video_description = sample_video_description;
	}

	public String getSampleVideoLink() {
		return sample_video_link;
	}

	public void setSampleVideoLink(String sample_video_link) {
		this.sample_video_link = sample_video_link;
	}

	public String getSampleVideoThumbnail() {
		return sample_video_thumbnail;
	}

	public void setSampleVideoThumbnail(String sample_video_thumbnail) {
		this.sample_video_thumbnail = sample_video_thumbnail;
	}

	public String getSampleVideoVisibility() {
		return sample_video_visibility;
	}

	public void setSampleVideoVisibility(String sample_video_visibility) {
		this.sample_video_visibility = sample_video_visibility;
	}


}
