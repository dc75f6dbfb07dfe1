package in.qualalio.training.activity.model;

/**
 * One offline video of the older offline list: its title and thumbnail URL.
 */
public class OfflineVideosModel_old {
	private String title, thumbnail;

	public OfflineVideosModel_old(String title, String thumbnail) {
		this.title = title;
		this.thumbnail = thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
