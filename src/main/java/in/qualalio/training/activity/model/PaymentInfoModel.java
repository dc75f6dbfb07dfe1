/*
 * Plain holder for one payment record, with four text fields for transaction id, date, amount and
 * status. It does no parsing, so the amount and date stay exactly as supplied, and the no-argument
 * constructor leaves all four fields null.
 */
package in.qualalio.training.activity.model;

public class PaymentInfoModel {

	private String transaction_id, payment_date, payment_amount, payment_status;

	public PaymentInfoModel(){

	}

	/**
	 * Parameters are all Strings assigned by position, so callers must pass them in the order
	 * transaction id, date, amount, status.
	 */
	public PaymentInfoModel(String transaction_id, String payment_date, String payment_amount, String payment_status){

		this.transaction_id 	= transaction_id;
		this.payment_date 	= payment_date;
		this.payment_amount = payment_amount;
		this.payment_status = payment_status;

	}

	public String getTransactionId(){
		return transaction_id;
	}

	public void setTransactionId(String transaction_id){
		this.transaction_id = transaction_id;
	}

	public String getPaymentDate(){
		return payment_date;
	}

	public void setPaymentDate(String payment_date){
		this.payment_date = payment_date;
	}

	public String getPaymentAmount(){
		return payment_amount;
	}

	public void setPaymentAmount(String payment_amount){
		this.payment_amount = payment_amount;
	}

	public String getPaymentStatus(){
		return payment_status;
	}

	public void setPaymentStatus(String payment_status){
		this.payment_status = payment_status;
	}





}
