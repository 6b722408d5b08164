package com.valbedor.authplugin.core;

/**
 * One supported bank (parse mode 7). The card flags are "1" when the bank's credit or debit
 * cards are supported.
 */
public final class BankItem {
	final ResponseContext owner;
	private String bankName;
	private String creditCard;
	private String debitCard;

	public BankItem(ResponseContext owner) {
		this.owner = owner;
	}

	public final void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public final void setCreditCard(String creditCard) {
		this.creditCard = creditCard;
	}

	public final void setDebitCard(String debitCard) {
		this.debitCard = debitCard;
	}

	public final String getBankName() {
		return bankName;
	}

	public final String getCreditFlag() {
		return creditCard;
	}

	public final String getDebitFlag() {
		return debitCard;
	}
}
