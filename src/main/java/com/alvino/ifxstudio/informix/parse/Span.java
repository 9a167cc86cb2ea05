/*
 * Source range as offset and length, or spanning one token's start to another's end.
 */
package com.alvino.ifxstudio.informix.parse;

public class Span
{
	int offset;
	int length;

	public Span(int offset, int length)
	{
		this.offset = offset;
		this.length = length;
	}

	public Span(Token start, Token end)
	{
		this.offset = start.offset;
		this.length = (end.offset + end.getLength()) - start.offset;
	}


}
