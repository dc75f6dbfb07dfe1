/*
 * Holds one public file name; the one-argument constructor also prints it.
 */
package in.qualalio.training.activity.model;

public class OfflineVideosModel {
	public String filename;

	public OfflineVideosModel(){

	}

	public OfflineVideosModel(String filename){
		System.out.println("MODEL FILENAME : "+filename);
		this.filename = filename;
	}

}
