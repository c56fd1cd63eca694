/*
 * Response bean holding a product list whose entries pair a ProductID with a ProductName and
 * expose them as the NamedEntity id and name. Both the bean and its entries implement
 * Serializable.
 */
package com.pelletix.digitalhub.model.bean.response;

import com.pelletix.digitalhub.Util.NamedEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetProductsResponseBean extends BaseResponseBean implements
		Serializable {
	private ArrayList<ProductItem> productList;

	/**
	 * Non-static inner class, so Java serialization of an entry also serializes the enclosing
	 * response bean, which must itself be Serializable.
	 */
	public class ProductItem implements Serializable,NamedEntity {
		private String ProductID;
		private String ProductName;

		public String getProductID() {
			return ProductID;
		}

		public String getProductName() {
			return ProductName;
		}

		public void setProductID(String ProductID) {
			this.ProductID = ProductID;
		}

		public void setProductName(String ProductName) {
			this.ProductName = ProductName;
		}

		@Override
		public String getID() {
			return ProductID;
		}

		@Override
		public String getName() {
			return ProductName;
		}

	}

	public ArrayList<ProductItem> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<ProductItem> productList) {
		this.productList = productList;
	}

}
