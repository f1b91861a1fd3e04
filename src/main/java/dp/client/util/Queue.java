/*
 * FIFO queue on a singly linked list: push appends at rear, pop removes from head, and size
 * decides which links are valid. For example, pushing A, B, C and then popping returns A.
 */
package dp.client.util;

//链表实现队列
public class Queue
{
    Node head, rear;
    int size ;
    
    public Queue()
    {
        head = null;
        rear = null;
        size = 0;
    }

    public int getSize()
    {
        return size;
    }
    

    public boolean isEmpty()
    {
        return size == 0 ;
    }
    
    public void clear()
    {
        head = null;
        rear = null;
        size = 0;
    }
    
    class Node
    {
        Object data;
        Node next ;
    }
    
    public void push(Object obj)
    {
        Node p = new Node();
        p.data = obj;
        p.next = null;
        
        // While size is 0 or 1, rear is not read, so the first push sets only head and the second
        // links head to the new rear.
        if( 0 == size)
        {
            head = p;
        }
        else if( 1 == size )
        {
            rear = p ;
            head.next = rear ;
        }
        else
        {
            rear.next = p;
            rear = p;
        }
        ++size;
    }

    public Object pop()
    {
        Object result ;
        // An empty queue returns null, which a caller can't tell apart from a stored null.
        if( 0 == size)
        {
            result = null;
        }
        else
        {
            result = head.data;
            head = head.next;
            // rear is left on the removed node when the queue empties; push resets it before it is
            // read again.
            --size;
        }
        return result ;
    }
}
