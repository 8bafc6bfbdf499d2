package test;

public class Owner {
	protected int rank = 3;
}
