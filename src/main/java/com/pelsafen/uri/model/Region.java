/*
 * Holds one region row in plain fields that are filled through setters. Equality and hashing use
 * only the code and the type. Two regions with the same code and type therefore compare equal even
 * if their names, groups or parents differ.
 */
package com.pelsafen.uri.model;

/**
 * Region without weather data
 */
public class Region {

	private String parentName;
	private String code;
	private int type;
	private String name;
	private String group;
	private String parentCode;

	public void setGroup(String group) {
	    this.group = group;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getParentName() {
		return parentName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	@Override
	public boolean equals(Object obj) {
	    if (this == obj) {
	        return true;
	    }
	    if (obj == null) {
	        return false;
	    }
	    if (getClass() != obj.getClass()) {
	        return false;
	    }
	    Region other = (Region) obj;
	    // A null code equals only another null code. Otherwise the codes are compared with
	    // String.equals.
	    if (code == null) {
	        if (other.code != null) {
	            return false;
	        }
	    } else if (!code.equals(other.code)) {
	        return false;
	    }
	    if (type != other.type) {
	        return false;
	    }
	    return true;
	}

	public void setType(int type) {
	    this.type = type;
	}

	public int getType() {
        return type;
    }

	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    // Mirrors equals: only code and type feed the hash, and a null code contributes 0. Regions
	    // that are equal therefore always produce the same hash.
	    result = prime * result + ((code == null) ? 0 : code.hashCode());
	    result = prime * result + type;
	    return result;
	}

	public String getCode() {
	    return code;
	}

	public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
